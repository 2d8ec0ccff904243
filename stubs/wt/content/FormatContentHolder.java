// Stand-in for the host platform, written from this project's calls.
package wt.content;

/** A content holder with one primary content item. */
public interface FormatContentHolder extends ContentHolder {
}
