// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.fc.ObjectReference;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Version and iteration questions and the service. */
public class VersionControlHelper {

    /**
     * This stub builds the service in-process as a plain instance, while the platform's helper
     * obtains its service from the platform's service framework rather than constructing one.
     */
    public static final VersionControlService service = new StandardVersionControlService();

    protected VersionControlHelper() {
    }

    public static boolean isLatestIteration(Iterated iteration) throws WTException {
        return iteration.getIterationInfo() != null && iteration.getIterationInfo().isLatest();
    }

    public static Iterated getLatestIteration(Iterated iteration) throws WTException {
        return service.getLatestIteration(iteration, false);
    }

    public static Iterated getLatestIteration(Iterated iteration, boolean includeWorkingCopy) throws WTException {
        return service.getLatestIteration(iteration, includeWorkingCopy);
    }

    public static long getBranchIdentifier(Iterated iteration) {
        return iteration.getIterationInfo() == null ? 0 : iteration.getIterationInfo().getBranchId();
    }

    public static IterationIdentifier getIterationIdentifier(Iterated iteration) throws VersionControlException {
        return iteration.getIterationInfo() == null ? null : iteration.getIterationInfo().getIdentifier();
    }

    public static void setIterationIdentifier(Iterated iteration, IterationIdentifier identifier) throws WTPropertyVetoException {
        if (iteration.getIterationInfo() == null) {
            iteration.setIterationInfo(IterationInfo.newIterationInfo());
        }
        iteration.getIterationInfo().setIdentifier(identifier);
    }

    public static VersionIdentifier getVersionIdentifier(Versioned version) throws VersionControlException {
        return version.getVersionInfo() == null ? null : version.getVersionInfo().getIdentifier();
    }

    public static ObjectReference getPredecessor(Iterated iteration) {
        return iteration.getIterationInfo() == null ? null : iteration.getIterationInfo().getPredecessor();
    }

    public static boolean hasPredecessor(Iterated iteration) {
        ObjectReference ref = getPredecessor(iteration);
        return ref != null && ref.getKey() != null;
    }

    public static boolean isReviseAllowed(Versioned version, boolean checkAccess) throws WTException {
        return service.isRevisable(version, checkAccess);
    }

    /** iterationInfo.latest is true (or, with false, false). */
    public static SearchCondition getSearchCondition(Class targetClass, boolean latest) {
        return new SearchCondition(targetClass, "iterationInfo.latest", latest ? SearchCondition.IS_TRUE : SearchCondition.IS_FALSE);
    }
}
