// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.WTReference;

/** A map keyed by persistables, in insertion order. */
public class WTKeyedHashMap extends AbstractMap implements WTKeyedMap, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Key reference and value of one entry. */
    static final class Slot {
        final WTReference key;
        Object value;

        Slot(WTReference key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    final Map<Object, Slot> slots = new LinkedHashMap<>();

    public WTKeyedHashMap() {
    }

    public WTKeyedHashMap(int initialCapacity) {
    }

    public static int getInitialCapacity(int size) {
        return WTHashSet.getInitialCapacity(size);
    }

    /** The value as stored. */
    Object store(Object value) {
        return value;
    }

    @Override
    public Object put(Object key, Object value) {
        Object k = Refs.key(key, Refs.OBJECT_REFERENCE);
        Slot old = slots.put(k, new Slot(Refs.reference(key, Refs.OBJECT_REFERENCE), store(value)));
        return old == null ? null : old.value;
    }

    @Override
    public Object get(Object key) {
        Slot s = key == null ? null : slots.get(Refs.key(key, Refs.OBJECT_REFERENCE));
        return s == null ? null : s.value;
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && slots.containsKey(Refs.key(key, Refs.OBJECT_REFERENCE));
    }

    @Override
    public Object remove(Object key) {
        Slot s = key == null ? null : slots.remove(Refs.key(key, Refs.OBJECT_REFERENCE));
        return s == null ? null : s.value;
    }

    @Override
    public int size() {
        return slots.size();
    }

    @Override
    public void clear() {
        slots.clear();
    }

    @Override
    public Set keySet() {
        // The result is a new set of the key references, not a view, so removing from it leaves
        // the map unchanged, unlike the java.util.Map contract.
        return wtKeySet();
    }

    @Override
    public WTSet wtKeySet() {
        WTHashSet keys = new WTHashSet();
        for (Slot s : slots.values()) {
            keys.add(s.key);
        }
        return keys;
    }

    @Override
    public Set entrySet() {
        // The entries are a snapshot: removing through their iterator does not reach the map,
        // though setValue writes through to the slot.
        List<Map.Entry> entries = new ArrayList<>();
        for (Slot s : slots.values()) {
            entries.add(new SimpleEntry(s.key, s.value) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object setValue(Object value) {
                    s.value = store(value);
                    return super.setValue(s.value);
                }
            });
        }
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return entries.iterator();
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }
}
