// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.fc.Persistable;

/** The master: what all versions and iterations of one object share. */
public interface Mastered extends Persistable {
}
