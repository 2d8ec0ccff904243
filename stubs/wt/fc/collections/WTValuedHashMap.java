// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import wt.fc.Persistable;
import wt.fc.WTReference;

/** A keyed map whose values are persistables, held as references. */
public class WTValuedHashMap extends WTKeyedHashMap implements WTValuedMap {

    private static final long serialVersionUID = 1L;

    public WTValuedHashMap() {
    }

    public WTValuedHashMap(int initialCapacity) {
    }

    @Override
    Object store(Object value) {
        return value == null ? null : Refs.reference(value, Refs.OBJECT_REFERENCE);
    }

    @Override
    public Persistable getPersistable(Object key) {
        Object ref = get(key);
        return ref == null ? null : Refs.object((WTReference) ref);
    }
}
