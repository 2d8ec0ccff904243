// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.identity.DisplayIdentity;
import wt.identity.IdentityFactory;

/**
 * Base class of modelled persistables. Equality is by object id once stored (or marked
 * persisted), by instance before that.
 */
public abstract class WTObject implements Persistable, wt.identity.DisplayIdentification, Cloneable {

    private static final long serialVersionUID = 1L;

    private PersistInfo thePersistInfo = new PersistInfo();

    @Override
    public PersistInfo getPersistInfo() {
        return thePersistInfo;
    }

    @Override
    public void setPersistInfo(PersistInfo persistInfo) {
        this.thePersistInfo = persistInfo;
    }

    @Override
    public String getConceptualClassname() {
        return getClass().getName();
    }

    @Override
    public wt.introspection.ClassInfo getClassInfo() {
        try {
            return wt.introspection.WTIntrospector.getClassInfo(getClass());
        } catch (wt.introspection.WTIntrospectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The display identity, e.g. "Option - Color". */
    @Override
    public DisplayIdentity getDisplayIdentity() {
        return IdentityFactory.getDisplayIdentity(this);
    }

    @Override
    public wt.util.LocalizableMessage getDisplayIdentifier() {
        return IdentityFactory.getDisplayIdentifier(this);
    }

    @Override
    public String getIdentity() {
        return getDisplayIdentity().toString();
    }

    /** The display name of the type: the simple class name. */
    public String getType() {
        return getClass().getSimpleName();
    }

    /**
     * A copy with a fresh, not yet persisted PersistInfo: a deep copy (through serialization) so
     * the copy's fields are its own, else a shallow one when a field cannot be serialized.
     */
    public WTObject duplicate() {
        WTObject copy;
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                copy = (WTObject) in.readObject();
            }
        } catch (java.io.IOException | ClassNotFoundException e) {
            try {
                copy = (WTObject) super.clone();
            } catch (CloneNotSupportedException never) {
                throw new IllegalStateException(never);
            }
        }
        copy.thePersistInfo = new PersistInfo();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Persistable)) {
            return false;
        }
        ObjectIdentifier mine = PersistenceHelper.getObjectIdentifier(this);
        return mine != null && mine.equals(PersistenceHelper.getObjectIdentifier((Persistable) o));
    }

    @Override
    public int hashCode() {
        ObjectIdentifier mine = PersistenceHelper.getObjectIdentifier(this);
        return mine == null ? System.identityHashCode(this) : mine.hashCode();
    }

    @Override
    public String toString() {
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(this);
        return oid == null ? getClass().getName() + ":(new)" : oid.toString();
    }
}
