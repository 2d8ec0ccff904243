// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of persistables held as references. Objects, references and keys
 * (ObjectIdentifier, VersionForeignKey) may be added; iterator() yields the references,
 * persistableIterator() the objects.
 */
public interface WTCollection extends Collection {

    Iterator persistableIterator();

    /** True when an object of the class (or of a subclass) is in the collection. */
    boolean containsInstance(Class targetClass);

    /** The objects of the class (with includeSubclasses, of its subclasses too). */
    Iterator persistableIterator(Class targetClass, boolean includeSubclasses);

    Iterator referenceIterator();

    Collection persistableCollection();

    long[] toIdArray();

    WTCollection subCollection(Class targetClass);

    WTCollection subCollection(Class targetClass, boolean includeSubclasses);

    /** Reads every referenced object from the store. */
    void inflate();
}
