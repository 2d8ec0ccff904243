// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.fc.WTObject;
import wt.folder.Folder;
import wt.folder.FolderHelper;
import wt.lifecycle.LifeCycleManaged;
import wt.lifecycle.LifeCycleState;
import wt.services.ManagerService;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.IterationInfo;
import wt.vc.VersionInfo;
import wt.vc.Versioned;

/**
 * Checkout copies the latest iteration into a working copy (same master, branch and iteration,
 * state WORKING, both latest; the links in which the original plays either role are copied to it) and
 * marks the original CHECKED_OUT. Checkin makes the working copy the next iteration and the
 * original no longer latest. Both announce it (WorkInProgressServiceEvent). Undo checkout deletes
 * the working copy.
 */
public class StandardWorkInProgressService implements WorkInProgressService {

    @Override
    public CheckoutLink checkout(Workable object, Folder folder, String note) throws WTException, WTPropertyVetoException {
        return checkout(object, folder, note, false);
    }

    /**
     * This stub never reads the folder or allowSandbox arguments, while the platform's checkout
     * places the working copy in the given folder.
     */
    @Override
    public CheckoutLink checkout(Workable object, Folder folder, String note, boolean allowSandbox) throws WTException {
        Workable original = (Workable) PersistenceHelper.manager.refresh(object);
        AccessControlHelper.manager.checkAccess(original, AccessPermission.MODIFY);
        if (WorkInProgressHelper.isCheckedOut(original)) {
            throw new WorkInProgressException("Already checked out: " + original);
        }
        if (!original.isLatestIteration()) {
            throw new WorkInProgressException("Not the latest iteration: " + original);
        }
        try {
            Workable copy = (Workable) ((WTObject) original).duplicate();
            IterationInfo info = original.getIterationInfo().copy();
            info.setPredecessor(ObjectReference.newObjectReference(original));
            info.setLatest(true);
            info.setNote(note);
            copy.setIterationInfo(info);
            if (copy instanceof Versioned) {
                VersionInfo version = VersionInfo.newVersionInfo();
                version.setIdentifier(((Versioned) original).getVersionInfo().getIdentifier());
                ((Versioned) copy).setVersionInfo(version);
            }
            if (copy instanceof LifeCycleManaged && ((LifeCycleManaged) original).getState() != null) {
                LifeCycleState state = LifeCycleState.newLifeCycleState();
                state.setState(((LifeCycleManaged) original).getState().getState());
                ((LifeCycleManaged) copy).setState(state);
            }
            copy.setCheckoutInfo(CheckoutInfo.newCheckoutInfo(WorkInProgressState.WORKING));
            PersistenceHelper.manager.store(copy);
            original.setCheckoutInfo(CheckoutInfo.newCheckoutInfo(WorkInProgressState.CHECKED_OUT));
            PersistenceHelper.manager.modify(original);
            CheckoutLink link = CheckoutLink.newCheckoutLink(original, copy, SessionHelper.getPrincipal());
            PersistenceHelper.manager.store(link);
            // Only POST_CHECKOUT is dispatched, after every store; the platform's service also
            // dispatches PRE_CHECKOUT before the working copy is made, which this stub never
            // sends.
            ManagerService.getDefault().dispatchEvent(new WorkInProgressServiceEvent(this, WorkInProgressServiceEvent.POST_CHECKOUT, copy));
            return link;
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    @Override
    public Workable checkin(Workable object, String note) throws WTException {
        Workable workingCopy = workingCopyOf((Workable) PersistenceHelper.manager.refresh(object));
        if (!WorkInProgressHelper.isWorkingCopy(workingCopy)) {
            throw new WorkInProgressException("Not checked out: " + object);
        }
        CheckoutLink link = linkOf(workingCopy, false);
        Workable original = link.getOriginalCopy();
        IterationInfo info = workingCopy.getIterationInfo();
        info.setIdentifier(original.getIterationInfo().getIdentifier().next());
        info.setLatest(true);
        if (note != null) {
            info.setNote(note);
        }
        workingCopy.getCheckoutInfo().setState(WorkInProgressState.CHECKED_IN);
        original.getIterationInfo().setLatest(false);
        original.getCheckoutInfo().setState(WorkInProgressState.CHECKED_IN);
        PersistenceHelper.manager.delete(link);
        PersistenceHelper.manager.modify(original);
        PersistenceHelper.manager.modify(workingCopy);
        // Likewise only POST_CHECKIN is sent here; the platform also sends PRE_CHECKIN before the
        // working copy becomes the next iteration.
        ManagerService.getDefault().dispatchEvent(new WorkInProgressServiceEvent(this, WorkInProgressServiceEvent.POST_CHECKIN, workingCopy));
        return workingCopy;
    }

    /**
     * Undo checkout dispatches no event in this stub, while the platform's service sends
     * PRE_UNDO_CHECKOUT and POST_UNDO_CHECKOUT.
     */
    @Override
    public Workable undoCheckout(Workable object) throws WTException {
        Workable workingCopy = workingCopyOf((Workable) PersistenceHelper.manager.refresh(object));
        if (!WorkInProgressHelper.isWorkingCopy(workingCopy)) {
            throw new WorkInProgressException("Not checked out: " + object);
        }
        Workable original = linkOf(workingCopy, false).getOriginalCopy();
        PersistenceHelper.manager.delete(workingCopy);
        original.getCheckoutInfo().setState(WorkInProgressState.CHECKED_IN);
        PersistenceHelper.manager.modify(original);
        return original;
    }

    @Override
    public Workable workingCopyOf(Workable object) throws WTException {
        if (WorkInProgressHelper.isWorkingCopy(object) || !WorkInProgressHelper.isCheckedOut(object)) {
            return object;
        }
        CheckoutLink link = linkOf(object, true);
        return link == null ? object : link.getWorkingCopy();
    }

    @Override
    public Workable originalCopyOf(Workable object) throws WTException {
        if (!WorkInProgressHelper.isWorkingCopy(object)) {
            return object;
        }
        CheckoutLink link = linkOf(object, false);
        return link == null ? object : link.getOriginalCopy();
    }

    @Override
    public Folder getCheckoutFolder() throws WTException {
        return FolderHelper.getCheckoutFolder();
    }

    /** True when the working copy was changed after the checkout. */
    @Override
    public boolean hasChanged(Workable workingCopy) throws WTException {
        if (!WorkInProgressHelper.isWorkingCopy(workingCopy)) {
            return false;
        }
        java.sql.Timestamp created = workingCopy.getPersistInfo().getCreateStamp();
        java.sql.Timestamp modified = workingCopy.getPersistInfo().getModifyStamp();
        return created != null && modified != null && modified.after(created);
    }

    /** The checkout link of an original (asOriginal) or of a working copy. */
    static CheckoutLink linkOf(Workable object, boolean asOriginal) {
        long id = PersistenceHelper.getObjectIdentifier(object).getId();
        for (Persistable p : StandardPersistenceManager.all()) {
            if (p instanceof CheckoutLink) {
                CheckoutLink link = (CheckoutLink) p;
                ObjectReference ref = asOriginal ? link.getRoleAObjectRef() : link.getRoleBObjectRef();
                if (ref != null && ref.getKey() != null && ref.getKey().getId() == id) {
                    return link;
                }
            }
        }
        return null;
    }
}
