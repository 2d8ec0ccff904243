// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.vc.Iterated;

/** An object a variant spec or variants can be made from: a configurable part or an option set. */
public interface Genericizable extends Iterated {
}
