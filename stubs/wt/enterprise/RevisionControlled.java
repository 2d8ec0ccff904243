// Stand-in for the host platform, written from this project's calls.
package wt.enterprise;

import wt.fc.ObjectReference;
import wt.locks.Lock;
import wt.locks.Lockable;
import wt.org.WTPrincipalReference;
import wt.vc.IterationIdentifier;
import wt.vc.IterationInfo;
import wt.vc.Mastered;
import wt.vc.VersionIdentifier;
import wt.vc.VersionInfo;
import wt.vc.Versioned;
import wt.vc.wip.CheckoutInfo;
import wt.vc.wip.Workable;

/**
 * Base class of versioned, workable business objects: an iteration (iterationInfo: branch,
 * iteration 1, 2, ..., latest flag) of a version (versionInfo: A, B, ...) of a master
 * (masterReference), with checkout state (checkoutInfo) and the {@link Managed} data. The store
 * fills the defaults when it first stores one; WorkInProgressHelper.service and
 * VersionControlHelper.service make the further iterations and versions.
 */
public abstract class RevisionControlled extends Managed implements Versioned, Workable, Lockable {

    private static final long serialVersionUID = 1L;

    private ObjectReference masterReference;
    private IterationInfo iterationInfo;
    private VersionInfo versionInfo;
    private CheckoutInfo checkoutInfo;
    private Lock lock;

    @Override
    public Mastered getMaster() {
        return masterReference == null ? null : (Mastered) masterReference.getObject();
    }

    @Override
    public void setMaster(Mastered master) {
        masterReference = master == null ? null : ObjectReference.newObjectReference(master);
    }

    @Override
    public ObjectReference getMasterReference() {
        return masterReference;
    }

    @Override
    public void setMasterReference(ObjectReference masterReference) {
        this.masterReference = masterReference;
    }

    @Override
    public IterationInfo getIterationInfo() {
        return iterationInfo;
    }

    @Override
    public void setIterationInfo(IterationInfo iterationInfo) {
        this.iterationInfo = iterationInfo;
    }

    @Override
    public IterationIdentifier getIterationIdentifier() {
        return iterationInfo == null ? null : iterationInfo.getIdentifier();
    }

    /** The iteration's display: A.1 (the same in every locale; toString() gives it too). */
    public wt.util.LocalizableMessage getIterationDisplayIdentifier() {
        return new wt.util.LocaleIndependentMessage((getVersionIdentifier() == null ? "" : getVersionIdentifier().getValue())
                + (getIterationIdentifier() == null ? "" : "." + getIterationIdentifier().getValue()));
    }

    @Override
    public boolean isLatestIteration() {
        return iterationInfo != null && iterationInfo.isLatest();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public VersionIdentifier getVersionIdentifier() {
        return versionInfo == null ? null : versionInfo.getIdentifier();
    }

    @Override
    public long getBranchIdentifier() {
        return iterationInfo == null ? 0 : iterationInfo.getBranchId();
    }

    @Override
    public CheckoutInfo getCheckoutInfo() {
        return checkoutInfo;
    }

    @Override
    public void setCheckoutInfo(CheckoutInfo checkoutInfo) {
        this.checkoutInfo = checkoutInfo;
    }

    @Override
    public Lock getLock() {
        return lock;
    }

    @Override
    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public WTPrincipalReference getCreator() {
        return iterationInfo == null ? null : iterationInfo.getCreator();
    }

    public WTPrincipalReference getModifier() {
        return iterationInfo == null ? null : iterationInfo.getModifier();
    }

    public String getCreatorName() {
        return getCreator() == null ? null : getCreator().getName();
    }

    public String getModifierName() {
        return getModifier() == null ? null : getModifier().getName();
    }
}
