// Stand-in for the host platform, written from this project's calls.
package wt.generic;

/** An object variants are made from: a configurable generic or a template. */
public interface OVTemplate extends Genericizable {
}
