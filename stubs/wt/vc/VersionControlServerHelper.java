// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import java.util.List;

import wt.pds.StatementSpec;
import wt.query.CompositeQuerySpec;
import wt.query.SetOperator;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Server-side setters of version data and query helpers. */
public class VersionControlServerHelper {

    protected VersionControlServerHelper() {
    }

    /** The specs combined by the operator (a single spec stands as it is). */
    public static StatementSpec getStatementSpec(List<? extends StatementSpec> specs, SetOperator operator) throws WTException {
        if (specs.size() == 1) {
            return specs.get(0);
        }
        CompositeQuerySpec composite = new CompositeQuerySpec(operator);
        for (StatementSpec spec : specs) {
            composite.addComponent(spec);
        }
        return composite;
    }

    private static IterationInfo info(Iterated iteration) throws WTPropertyVetoException {
        if (iteration.getIterationInfo() == null) {
            iteration.setIterationInfo(IterationInfo.newIterationInfo());
        }
        return iteration.getIterationInfo();
    }

    public static void setBranchIdentifier(Iterated iteration, long branchId) throws WTPropertyVetoException {
        info(iteration).setBranchId(branchId);
    }

    public static void setLatest(Iterated iteration, boolean latest) throws WTPropertyVetoException {
        info(iteration).setLatest(latest);
    }

    /** Marks the iteration latest when no other stored iteration of its branch is. */
    public static void setLatestIfNecessary(Iterated iteration) throws WTException, WTPropertyVetoException {
        long branch = info(iteration).getBranchId();
        wt.fc.Persistable latest = VersionReference.latestOf(branch);
        info(iteration).setLatest(latest == null || wt.fc.PersistenceHelper.isEquivalent(latest, iteration));
    }
}
