// Stand-in for the host platform, written from this project's calls.
package wt.generic;

/** An object made from a configurable generic or a template by choosing its options. */
public interface Variant extends Genericizable {
}
