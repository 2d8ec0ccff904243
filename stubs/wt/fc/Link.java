// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** A persistable that relates objects. */
public interface Link extends Persistable {
}
