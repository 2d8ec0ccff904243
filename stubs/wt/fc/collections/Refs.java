// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryKey;
import wt.fc.WTReference;
import wt.util.WTRuntimeException;
import wt.vc.Iterated;
import wt.vc.VersionForeignKey;
import wt.vc.VersionReference;

/** Turns objects, references and keys into references and into map keys. */
final class Refs {

    static final int OBJECT_REFERENCE = 1;
    static final int VERSION_REFERENCE = 2;

    /** The key of a new object: equal only to itself. */
    private static final class Identity {
        final Object object;

        Identity(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Identity && ((Identity) o).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }

    private Refs() {
    }

    static WTReference reference(Object o, int type) {
        if (o instanceof WTReference) {
            return (WTReference) o;
        }
        if (o instanceof Persistable) {
            Persistable p = (Persistable) o;
            if (type == VERSION_REFERENCE && p instanceof Iterated && PersistenceHelper.isPersistent(p)) {
                return VersionReference.newVersionReference((Iterated) p);
            }
            return ObjectReference.newObjectReference(p);
        }
        if (o instanceof ObjectIdentifier) {
            return ObjectReference.newObjectReference((ObjectIdentifier) o);
        }
        if (o instanceof VersionForeignKey) {
            return VersionReference.newVersionReference((VersionForeignKey) o);
        }
        throw new IllegalArgumentException("Not a persistable, reference or key: " + o);
    }

    /** The key a collection finds the object by. */
    static Object key(Object o, int type) {
        if (o instanceof QueryKey) {
            return o;
        }
        if (o instanceof WTReference) {
            QueryKey k = ((WTReference) o).getKey();
            if (k != null) {
                return k;
            }
            return new Identity(((WTReference) o).getObject());
        }
        if (o instanceof Persistable) {
            Persistable p = (Persistable) o;
            if (type == VERSION_REFERENCE && p instanceof Iterated && PersistenceHelper.isPersistent(p)) {
                return VersionReference.newVersionReference((Iterated) p).getKey();
            }
            ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(p);
            return oid != null && PersistenceHelper.isPersistent(p) ? oid : new Identity(p);
        }
        return new Identity(o);
    }

    static Persistable object(WTReference ref) {
        try {
            return ref.getObject();
        } catch (WTRuntimeException e) {
            throw new CollectionContainsDeletedException("Deleted: " + ref.getKey());
        }
    }
}
