// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import wt.fc.Persistable;

/** A keyed map whose values are persistables too; get yields the value's reference. */
public interface WTValuedMap extends WTKeyedMap {

    /** The value object for the key, null if none. */
    Persistable getPersistable(Object key);
}
