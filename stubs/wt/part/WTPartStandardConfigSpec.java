// Stand-in for the host platform, written from this project's calls.
package wt.part;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectVector;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * The latest iteration of the newest version of each part; the current principal's working copy
 * instead of its original only when working copies are included.
 */
public class WTPartStandardConfigSpec implements ConfigSpec, Serializable {

    private static final long serialVersionUID = 1L;

    private boolean workingIncluded;

    public static WTPartStandardConfigSpec newWTPartStandardConfigSpec() {
        return new WTPartStandardConfigSpec();
    }

    public void setWorkingIncluded(boolean workingIncluded) {
        this.workingIncluded = workingIncluded;
    }

    @Override
    public QuerySpec appendSearchCriteria(QuerySpec spec) throws WTException {
        return LatestConfigSpec.newLatestConfigSpec().appendSearchCriteria(spec);
    }

    @Override
    public QueryResult process(QueryResult result) throws WTException {
        if (!workingIncluded) {
            List<Object> originals = new ArrayList<>();
            result.reset();
            while (result.hasMoreElements()) {
                Object row = result.nextElement();
                if (!(row instanceof Workable) || !WorkInProgressHelper.isWorkingCopy((Workable) row)) {
                    originals.add(row);
                }
            }
            result = new QueryResult(new ObjectVector(originals));
        }
        return LatestConfigSpec.newLatestConfigSpec().process(result);
    }
}
