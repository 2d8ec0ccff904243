/*
 * Delegates every comparison to a required non-null comparator, is equal to any wrapper of an
 * equal comparator or to whatever the wrapped comparator equals, and hashes as that comparator.
 */
package com.lorlevik.ddl.util;

import java.util.Comparator;

public class WrappedComparator implements Comparator {

    protected Comparator comparator;

    public WrappedComparator(Comparator wrappedComparator) {
        if (wrappedComparator == null) {
            throw new IllegalArgumentException("Comparator cannot be null.");
        }
        comparator = wrappedComparator;
    }

    public int compare(Object o1, Object o2) {
        return comparator.compare(o1, o2);
    }

    public boolean equals(Object o) {
        if (o instanceof WrappedComparator) {
            return comparator.equals(((WrappedComparator) o).comparator);
        }
        return comparator.equals(o);
    }

    public int hashCode() {
        return comparator.hashCode();
    }

}
