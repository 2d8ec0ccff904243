// Stand-in for the host platform, written from this project's calls.
package wt.filter;

/** An element of a structure that a navigation filter can filter out (a usage link). */
public interface Filterable {
}
