// Stand-in for the host platform, written from this project's calls.
package wt.content;

import wt.fc.Persistable;

/** An object that holds content items (files). */
public interface ContentHolder extends Persistable {
}
