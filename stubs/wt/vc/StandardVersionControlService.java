// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.ObjectReference;
import wt.fc.ObjectVector;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.StandardPersistenceManager;
import wt.fc.WTObject;
import wt.lifecycle.LifeCycleManaged;
import wt.lifecycle.LifeCycleState;
import wt.lifecycle.State;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.CheckoutInfo;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;
import wt.vc.wip.Workable;

/** Versions live as branches of iterations that share a master. */
public class StandardVersionControlService implements VersionControlService {

    static boolean isWorking(Iterated it) {
        return it instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable) it);
    }

    static long masterId(Iterated it) {
        ObjectReference ref = it.getMasterReference();
        return ref == null || ref.getKey() == null ? 0 : ref.getKey().getId();
    }

    static long id(Iterated it) {
        return PersistenceHelper.getObjectIdentifier(it).getId();
    }

    /** The latest non-working iteration of each branch of the master, newest version first. */
    static List<Iterated> latestPerBranch(long masterId) {
        Map<Long, Iterated> byBranch = new LinkedHashMap<>();
        // Iterations are read here from the stub's in-memory store, scanned in full on every call,
        // where the host platform runs a database query.
        for (Iterated it : StandardPersistenceManager.iterationsOfMaster(masterId)) {
            if (isWorking(it) || !it.getIterationInfo().isLatest()) {
                continue;
            }
            byBranch.put(it.getIterationInfo().getBranchId(), it);
        }
        List<Iterated> result = new ArrayList<>(byBranch.values());
        result.sort(Comparator.comparing((Iterated it) -> sortId(it)).thenComparingLong(StandardVersionControlService::id).reversed());
        return result;
    }

    static String sortId(Iterated it) {
        if (it instanceof Versioned && ((Versioned) it).getVersionIdentifier() != null) {
            return ((Versioned) it).getVersionIdentifier().getVersionSortId();
        }
        return "";
    }

    @Override
    public QueryResult allVersionsOf(Mastered master) throws WTException {
        return new QueryResult(new ObjectVector(latestPerBranch(PersistenceHelper.getObjectIdentifier(master).getId())));
    }

    @Override
    public QueryResult allVersionsOf(Versioned version) throws WTException {
        return new QueryResult(new ObjectVector(latestPerBranch(masterId(version))));
    }

    @Override
    public QueryResult iterationsOf(Iterated iteration) throws WTException {
        long branch = iteration.getIterationInfo().getBranchId();
        List<Iterated> result = new ArrayList<>();
        for (Iterated it : StandardPersistenceManager.iterationsOfMaster(masterId(iteration))) {
            if (it.getIterationInfo().getBranchId() == branch && !isWorking(it)) {
                result.add(it);
            }
        }
        result.sort(Comparator.comparingLong(StandardVersionControlService::id).reversed());
        return new QueryResult(new ObjectVector(result));
    }

    @Override
    public QueryResult allIterationsOf(Mastered master) throws WTException {
        return new QueryResult(new ObjectVector(
                StandardPersistenceManager.iterationsOfMaster(PersistenceHelper.getObjectIdentifier(master).getId())));
    }

    @Override
    public Iterated getLatestIteration(Iterated iteration, boolean includeWorkingCopy) throws WTException {
        long branch = iteration.getIterationInfo().getBranchId();
        Iterated latest = null;
        for (Iterated it : StandardPersistenceManager.iterationsOfMaster(masterId(iteration))) {
            if (it.getIterationInfo().getBranchId() != branch || !it.getIterationInfo().isLatest()) {
                continue;
            }
            if (isWorking(it)) {
                if (includeWorkingCopy) {
                    return it;
                }
            } else if (latest == null) {
                latest = it;
            }
        }
        return latest == null ? iteration : latest;
    }

    /** A latest, checked-in iteration of the newest version, which the principal may revise. */
    @Override
    public boolean isRevisable(Versioned version, boolean checkAccess) throws WTException {
        if (!version.isLatestIteration() || (version instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable) version))) {
            return false;
        }
        List<Iterated> versions = latestPerBranch(masterId(version));
        if (!versions.isEmpty() && versions.get(0) != version && id(versions.get(0)) != id(version)) {
            return false;
        }
        return !checkAccess || AccessControlHelper.manager.hasAccess(version, AccessPermission.REVISE);
    }

    @Override
    public Versioned newVersion(Versioned version) throws WTException, wt.util.WTPropertyVetoException {
        Versioned source = (Versioned) getLatestIteration(version, false);
        String highest = sortId(latestPerBranch(masterId(source)).isEmpty() ? source : latestPerBranch(masterId(source)).get(0));
        VersionIdentifier next = source.getVersionIdentifier().next();
        while (next.getVersionSortId().compareTo(highest) <= 0) {
            next = next.next();
        }
        try {
            Versioned copy = (Versioned) ((WTObject) source).duplicate();
            IterationInfo info = IterationInfo.newIterationInfo();
            info.setIdentifier(IterationIdentifier.newIterationIdentifier("1"));
            info.setPredecessor(ObjectReference.newObjectReference(source));
            copy.setIterationInfo(info);
            VersionInfo versionInfo = VersionInfo.newVersionInfo();
            versionInfo.setIdentifier(next);
            copy.setVersionInfo(versionInfo);
            if (copy instanceof Workable) {
                ((Workable) copy).setCheckoutInfo(CheckoutInfo.newCheckoutInfo(WorkInProgressState.CHECKED_IN));
            }
            if (copy instanceof LifeCycleManaged) {
                LifeCycleState state = LifeCycleState.newLifeCycleState();
                state.setState(State.INWORK);
                ((LifeCycleManaged) copy).setState(state);
            }
            return copy;
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }
}
