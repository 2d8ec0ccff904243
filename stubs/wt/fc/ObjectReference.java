// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** A reference to one stored object by its {@link ObjectIdentifier}. */
public class ObjectReference implements WTReference {

    private static final long serialVersionUID = 1L;

    private ObjectIdentifier key;
    private transient Persistable object;

    public ObjectReference() {
    }

    protected ObjectReference(ObjectIdentifier key, Persistable object) {
        this.key = key;
        this.object = object;
    }

    public static ObjectReference newObjectReference(Persistable object) {
        return new ObjectReference(PersistenceHelper.getObjectIdentifier(object), object);
    }

    public static ObjectReference newObjectReference(ObjectIdentifier oid) {
        return new ObjectReference(oid, null);
    }

    @Override
    public ObjectIdentifier getKey() {
        if (key == null && object != null) {
            key = PersistenceHelper.getObjectIdentifier(object);
        }
        return key;
    }

    public void setKey(ObjectIdentifier key) {
        this.key = key;
        this.object = null;
    }

    /**
     * The object set on this reference, else the stored object with the key's id; a key whose object
     * is gone throws a WTRuntimeException caused by ObjectNoLongerExistsException.
     */
    @Override
    public Persistable getObject() {
        if (object == null && getKey() != null) {
            // The object comes from this stub's in-memory store, found by the key's id alone, with
            // the key's class name ignored; Windchill reads it from the database.
            object = StandardPersistenceManager.lookup(key.getId());
            if (object == null) {
                throw new wt.util.WTRuntimeException(new ObjectNoLongerExistsException(key));
            }
        }
        return object;
    }

    public void setObject(Persistable object) {
        this.object = object;
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(object);
        if (oid != null) {
            this.key = oid;
        }
    }

    /** Drops the cached object and reads it again from the store. */
    @Override
    public void refresh() throws wt.util.WTException {
        if (getKey() != null) {
            Persistable stored = StandardPersistenceManager.lookup(key.getId());
            if (stored == null) {
                throw new ObjectNoLongerExistsException(key);
            }
            object = stored;
        }
    }

    @Override
    public Class getReferencedClass() {
        if (object != null) {
            return object.getClass();
        }
        if (getKey() == null) {
            return null;
        }
        Persistable stored = StandardPersistenceManager.lookup(key.getId());
        if (stored != null) {
            return stored.getClass();
        }
        try {
            return Class.forName(key.getClassname());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public boolean isNull() {
        return getKey() == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectReference)) {
            return false;
        }
        ObjectIdentifier k = getKey();
        ObjectIdentifier other = ((ObjectReference) o).getKey();
        return k == null ? (other == null && object == ((ObjectReference) o).object) : k.equals(other);
    }

    @Override
    public int hashCode() {
        ObjectIdentifier k = getKey();
        return k == null ? System.identityHashCode(object) : k.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(getKey());
    }
}
