// Stand-in for the host platform, written from this project's calls.
package wt.method;

/** Marks a class whose static methods may be called through the method server. */
public interface RemoteAccess {
}
