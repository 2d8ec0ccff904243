// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import wt.fc.Persistable;
import wt.fc.WTReference;

/** A list of persistables held as references; get(int) yields the reference. */
public class WTArrayList extends AbstractWTCollection implements WTList {

    private static final long serialVersionUID = 1L;

    private final List<WTReference> entries = new ArrayList<>();

    public WTArrayList() {
    }

    public WTArrayList(int initialCapacity) {
    }

    public WTArrayList(Collection objects) {
        addAll(objects);
    }

    @Override
    List<WTReference> references() {
        return entries;
    }

    @Override
    AbstractWTCollection emptyCopy() {
        WTArrayList copy = new WTArrayList();
        copy.referenceType = referenceType;
        return copy;
    }

    @Override
    public boolean add(Object o) {
        entries.add(Refs.reference(o, referenceType));
        return true;
    }

    @Override
    public void add(int index, Object o) {
        entries.add(index, Refs.reference(o, referenceType));
    }

    @Override
    public boolean addAll(int index, Collection c) {
        for (Object o : c) {
            add(index++, o);
        }
        return !c.isEmpty();
    }

    @Override
    public Object get(int index) {
        return entries.get(index);
    }

    @Override
    public WTReference getReference(int index) {
        return entries.get(index);
    }

    @Override
    public Persistable getPersistable(int index) {
        return Refs.object(entries.get(index));
    }

    @Override
    public Object set(int index, Object o) {
        return entries.set(index, Refs.reference(o, referenceType));
    }

    @Override
    public Object remove(int index) {
        return entries.remove(index);
    }

    @Override
    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i < 0) {
            return false;
        }
        entries.remove(i);
        return true;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public int indexOf(Object o) {
        if (o == null) {
            return -1;
        }
        Object key = Refs.key(o, referenceType);
        for (int i = 0; i < entries.size(); i++) {
            if (Refs.key(entries.get(i), referenceType).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        Object key = Refs.key(o, referenceType);
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (Refs.key(entries.get(i), referenceType).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        // The iterator runs over a copy, so set, add and remove through it never reach this list,
        // unlike the java.util.List contract, under which they change the list.
        return new ArrayList<Object>(entries).listIterator();
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ArrayList<Object>(entries).listIterator(index);
    }

    @Override
    public List subList(int from, int to) {
        // The result is a new list, not a view: changes do not pass between it and this list,
        // unlike the java.util.List contract.
        return new WTArrayList(entries.subList(from, to));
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
