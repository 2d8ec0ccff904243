// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.fc.ObjectNoLongerExistsException;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/**
 * A reference to a version (a branch): its object is the branch's latest iteration that is not a
 * working copy. String form: VR:&lt;class&gt;:&lt;branch id&gt;.
 */
public class VersionReference implements WTReference {

    private static final long serialVersionUID = 1L;

    private VersionForeignKey key;
    private transient Persistable object;

    public VersionReference() {
    }

    public static VersionReference newVersionReference(Iterated iteration) {
        VersionReference ref = new VersionReference();
        long branch = iteration.getIterationInfo() == null ? 0 : iteration.getIterationInfo().getBranchId();
        ref.key = new VersionForeignKey(iteration.getClass().getName(), branch);
        ref.object = iteration;
        return ref;
    }

    public static VersionReference newVersionReference(VersionForeignKey key) {
        VersionReference ref = new VersionReference();
        ref.key = key;
        return ref;
    }

    @Override
    public VersionForeignKey getKey() {
        return key;
    }

    public void setKey(VersionForeignKey key) {
        this.key = key;
        this.object = null;
    }

    @Override
    public Persistable getObject() {
        Persistable latest = latestOf(key == null ? 0 : key.getBranchId());
        if (latest != null) {
            return latest;
        }
        if (object != null) {
            return object;
        }
        throw new WTRuntimeException(new ObjectNoLongerExistsException(key));
    }

    /** The latest stored iteration of the branch that is not a working copy, null if none. */
    static Persistable latestOf(long branchId) {
        if (branchId == 0) {
            return null;
        }
        Persistable best = null;
        // This stub finds the branch's latest iteration by scanning every object it keeps in
        // memory, while the platform resolves a version reference by querying its database.
        for (Persistable p : StandardPersistenceManager.all()) {
            if (p instanceof Iterated) {
                IterationInfo info = ((Iterated) p).getIterationInfo();
                if (info != null && info.getBranchId() == branchId && info.isLatest()) {
                    boolean working = p instanceof wt.vc.wip.Workable
                            && wt.vc.wip.WorkInProgressHelper.isWorkingCopy((wt.vc.wip.Workable) p);
                    if (!working) {
                        return p;
                    }
                    best = p;
                }
            }
        }
        return best;
    }

    @Override
    public Class getReferencedClass() {
        try {
            return Class.forName(key.getClassname());
        } catch (ClassNotFoundException | NullPointerException e) {
            return object == null ? null : object.getClass();
        }
    }

    @Override
    public void refresh() throws WTException {
        object = getObject();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionReference && key != null && key.equals(((VersionReference) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "VR:" + key;
    }
}
