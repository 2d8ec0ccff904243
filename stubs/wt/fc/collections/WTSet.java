// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.Set;

/** A set of persistables held as references, one per object. */
public interface WTSet extends WTCollection, Set {
}
