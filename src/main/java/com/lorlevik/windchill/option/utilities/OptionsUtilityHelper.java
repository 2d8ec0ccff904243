package com.lorlevik.windchill.option.utilities;

import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.QueryResult;
import wt.fc.PersistenceHelper;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressState;

/** Lookups of option objects by their identifying texts. */
public final class OptionsUtilityHelper {

    private OptionsUtilityHelper() {
    }

    /**
     * The option set with the name, at the version and iteration given (such as "B" and "3"): the
     * latest iteration when no iteration is given, of the newest version when no version is given;
     * null when there is none.
     */
    public static OptionSet getOptionSet(String name, String version, String iteration) throws WTException {
        QuerySpec spec = new QuerySpec(OptionSet.class);
        spec.appendWhere(new SearchCondition(OptionSet.class, "master>name", SearchCondition.EQUAL, name), new int[] { 0 });
        spec.appendAnd();
        spec.appendWhere(new SearchCondition(OptionSet.class, "checkoutInfo.state", SearchCondition.NOT_EQUAL,
                WorkInProgressState.WORKING), new int[] { 0 });
        if (version != null) {
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(OptionSet.class, "versionInfo.identifier.value", SearchCondition.EQUAL,
                    version), new int[] { 0 });
        }
        spec.appendAnd();
        if (iteration != null) {
            spec.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.identifier.value", SearchCondition.EQUAL,
                    iteration), new int[] { 0 });
        } else {
            spec.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                    new int[] { 0 });
        }
        OptionSet found = null;
        for (QueryResult result = PersistenceHelper.manager.find(spec); result.hasMoreElements();) {
            OptionSet optionSet = (OptionSet) result.nextElement();
            if (found == null || optionSet.getVersionIdentifier().getVersionSortId()
                    .compareTo(found.getVersionIdentifier().getVersionSortId()) > 0) {
                found = optionSet;
            }
        }
        return found;
    }
}
