// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import wt.fc.Persistable;
import wt.fc.QueryKey;
import wt.fc.WTReference;

/** Shared behaviour of the reference collections. */
abstract class AbstractWTCollection extends AbstractCollection implements WTCollection, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    protected int referenceType = Refs.OBJECT_REFERENCE;

    /** The references, in order. */
    abstract List<WTReference> references();

    abstract AbstractWTCollection emptyCopy();

    @Override
    public Iterator iterator() {
        return referenceIterator();
    }

    @Override
    public Iterator referenceIterator() {
        // Iteration runs over a copy, so removing through this iterator leaves the collection
        // unchanged, and so do the inherited removeAll and retainAll that rely on it, unlike a
        // java.util.Collection, whose removal goes through to the collection.
        return new ArrayList<>(references()).iterator();
    }

    @Override
    public Iterator persistableIterator() {
        return persistableCollection().iterator();
    }

    @Override
    public Iterator persistableIterator(Class targetClass, boolean includeSubclasses) {
        List<Persistable> result = new ArrayList<>();
        for (Object p : persistableCollection()) {
            if (includeSubclasses ? targetClass.isInstance(p) : p.getClass() == targetClass) {
                result.add((Persistable) p);
            }
        }
        return result.iterator();
    }

    @Override
    public boolean containsInstance(Class targetClass) {
        return persistableIterator(targetClass, true).hasNext();
    }

    @Override
    public Collection persistableCollection() {
        List<Persistable> result = new ArrayList<>();
        for (WTReference ref : references()) {
            result.add(Refs.object(ref));
        }
        return result;
    }

    @Override
    public long[] toIdArray() {
        List<WTReference> refs = references();
        long[] ids = new long[refs.size()];
        int i = 0;
        for (WTReference ref : refs) {
            QueryKey key = ref.getKey();
            ids[i++] = key != null ? key.getId() : 0;
        }
        return ids;
    }

    @Override
    public WTCollection subCollection(Class targetClass) {
        return subCollection(targetClass, true);
    }

    @Override
    public WTCollection subCollection(Class targetClass, boolean includeSubclasses) {
        AbstractWTCollection result = emptyCopy();
        for (WTReference ref : references()) {
            Class c = ref.getReferencedClass();
            if (c != null && (includeSubclasses ? targetClass.isAssignableFrom(c) : c == targetClass)) {
                result.add(ref);
            }
        }
        return result;
    }

    @Override
    public void inflate() {
        for (WTReference ref : references()) {
            Refs.object(ref);
        }
    }

    @Override
    public Object[] toArray() {
        return references().toArray();
    }
}
