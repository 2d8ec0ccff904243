// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.query.NavigateSpec;
import wt.util.WTException;

/** Entry point to the persistence manager and identity helpers. */
public class PersistenceHelper {

    public static final PersistenceManager manager = StandardPersistenceManager.INSTANCE;

    protected PersistenceHelper() {
    }

    public static ObjectIdentifier getObjectIdentifier(Persistable object) {
        if (object == null || object.getPersistInfo() == null) {
            return null;
        }
        return object.getPersistInfo().getObjectIdentifier();
    }

    /** True once the object was stored, or marked persisted. */
    public static boolean isPersistent(Object object) {
        if (!(object instanceof Persistable)) {
            return false;
        }
        PersistInfo info = ((Persistable) object).getPersistInfo();
        return info != null && info.isPersisted() && info.getObjectIdentifier() != null;
    }

    /** True when both are the same stored object. */
    public static boolean isEquivalent(Persistable a, Persistable b) {
        if (a == b) {
            return true;
        }
        ObjectIdentifier oa = getObjectIdentifier(a);
        return oa != null && oa.equals(getObjectIdentifier(b));
    }

    public static void setVerified(Persistable object, boolean verified) {
        if (object.getPersistInfo() != null) {
            object.getPersistInfo().setVerified(verified);
        }
    }

    public static boolean isVerified(Persistable object) {
        return object.getPersistInfo() != null && object.getPersistInfo().isVerified();
    }

    public static QueryResult navigate(Persistable object, String role, Class linkClass, boolean onlyOtherSide)
            throws WTException {
        return manager.navigate(object, role, linkClass, onlyOtherSide);
    }

    public static QueryResult navigate(Persistable object, String role, Class linkClass) throws WTException {
        return manager.navigate(object, role, linkClass, true);
    }

    /**
     * A query from the object across links of the class: class index 0 is the role's class
     * (selected when onlyOtherSide), index 1 the link class (selected otherwise); rows are bare.
     */
    public static NavigateSpec buildNavigateSpec(Persistable object, String role, Class linkClass, boolean onlyOtherSide)
            throws WTException {
        return new NavigateSpec(object, role, linkClass, onlyOtherSide);
    }
}
