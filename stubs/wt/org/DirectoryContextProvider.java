// Stand-in for the host platform, written from this project's calls.
package wt.org;

/** Where principals are looked up; this stand-in has one directory. */
public interface DirectoryContextProvider {
}
