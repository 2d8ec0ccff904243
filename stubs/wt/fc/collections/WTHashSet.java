// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.fc.QueryResult;
import wt.fc.WTReference;

/** A set of persistables in insertion order, one per object (per version in version mode 2). */
public class WTHashSet extends AbstractWTCollection implements WTSet {

    private static final long serialVersionUID = 1L;

    /**
     * Equality and hash code stay those of Object, so two sets holding the same references are
     * unequal, unlike the java.util.Set contract.
     */
    private final Map<Object, WTReference> entries = new LinkedHashMap<>();

    public WTHashSet() {
    }

    public WTHashSet(int initialCapacity) {
    }

    /** Reference type 1 holds object references, 2 version references. */
    public WTHashSet(int initialCapacity, int referenceType) {
        this.referenceType = referenceType;
    }

    public WTHashSet(Collection objects) {
        addAll(objects);
    }

    public WTHashSet(QueryResult result) {
        result.reset();
        while (result.hasMoreElements()) {
            add(result.nextElement());
        }
        result.reset();
    }

    public static int getInitialCapacity(int size) {
        return Math.max(16, (int) (size / 0.75f) + 1);
    }

    @Override
    List<WTReference> references() {
        return new ArrayList<>(entries.values());
    }

    @Override
    AbstractWTCollection emptyCopy() {
        return new WTHashSet(16, referenceType);
    }

    @Override
    public boolean add(Object o) {
        Object key = Refs.key(o, referenceType);
        if (entries.containsKey(key)) {
            return false;
        }
        entries.put(key, Refs.reference(o, referenceType));
        return true;
    }

    @Override
    public boolean contains(Object o) {
        return o != null && entries.containsKey(Refs.key(o, referenceType));
    }

    @Override
    public boolean remove(Object o) {
        return o != null && entries.remove(Refs.key(o, referenceType)) != null;
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public void clear() {
        entries.clear();
    }
}
