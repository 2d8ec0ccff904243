// Stand-in for the host platform, written from this project's calls.
package wt.vc.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectVector;
import wt.fc.StandardPersistenceManager;
import wt.fc.QueryResult;
import wt.query.FromClause;
import wt.query.QueryException;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.Versioned;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * The latest iteration of the newest version of each master. In a query it keeps the latest
 * iterations (working copies included); on a result it keeps, per master, the rows of one latest
 * iteration of the master's newest version: the working copy when the current principal checked it
 * out, else the original. Rows that are arrays are judged by their first iterated cell; rows without
 * an iterated object are kept.
 */
public class LatestConfigSpec implements ConfigSpec, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public static LatestConfigSpec newLatestConfigSpec() {
        return new LatestConfigSpec();
    }

    @Override
    public QuerySpec appendSearchCriteria(QuerySpec spec) throws WTException {
        FromClause from = spec.getFromClause();
        for (int i = 0; i < from.getCount(); i++) {
            Class c = from.getClassAt(i);
            if (c != null && Iterated.class.isAssignableFrom(c)) {
                if (!spec.isWhereEmpty()) {
                    spec.appendAnd();
                }
                spec.appendWhere(new SearchCondition(c, "iterationInfo.latest", SearchCondition.IS_TRUE), new int[] { i });
                return spec;
            }
        }
        throw new QueryException("No iterated class in " + spec);
    }

    @Override
    public QueryResult process(QueryResult result) throws WTException {
        Map<Long, List<Object>> byMaster = new LinkedHashMap<>();
        List<Object> order = new ArrayList<>();
        result.reset();
        while (result.hasMoreElements()) {
            Object row = result.nextElement();
            order.add(row);
            Iterated it = iterated(row);
            if (it != null && it.getMasterReference() != null && it.getMasterReference().getKey() != null) {
                byMaster.computeIfAbsent(it.getMasterReference().getKey().getId(), k -> new ArrayList<>()).add(row);
            }
        }
        result.reset();
        Set<Object> chosen = new java.util.HashSet<>();
        for (Map.Entry<Long, List<Object>> e : byMaster.entrySet()) {
            String newest = newestVersion(e.getKey(), e.getValue());
            Iterated best = null;
            for (Object row : e.getValue()) {
                Iterated it = iterated(row);
                if (!it.isLatestIteration() || !sortId(it).equals(newest) || rank(it) < 0) {
                    continue;
                }
                if (best == null || rank(it) > rank(best)) {
                    best = it;
                }
            }
            if (best != null) {
                chosen.add(key(best));
            }
        }
        List<Object> kept = new ArrayList<>();
        for (Object row : order) {
            Iterated it = iterated(row);
            if (it == null || it.getMasterReference() == null || it.getMasterReference().getKey() == null
                    || chosen.contains(key(it))) {
                kept.add(row);
            }
        }
        return new QueryResult(new ObjectVector(kept));
    }

    /** The sort id of the master's newest stored version, else of the newest among the rows. */
    private static String newestVersion(long masterId, List<Object> rows) {
        String newest = "";
        for (Iterated it : StandardPersistenceManager.iterationsOfMaster(masterId)) {
            if (sortId(it).compareTo(newest) > 0) {
                newest = sortId(it);
            }
        }
        if (newest.isEmpty()) {
            for (Object row : rows) {
                if (sortId(iterated(row)).compareTo(newest) > 0) {
                    newest = sortId(iterated(row));
                }
            }
        }
        return newest;
    }

    private static Iterated iterated(Object row) {
        if (row instanceof Iterated) {
            return (Iterated) row;
        }
        if (row instanceof Object[]) {
            for (Object cell : (Object[]) row) {
                if (cell instanceof Iterated) {
                    return (Iterated) cell;
                }
            }
        }
        return null;
    }

    private static Object key(Iterated it) {
        Object oid = it.getPersistInfo() == null ? null : it.getPersistInfo().getObjectIdentifier();
        return oid == null ? it : oid;
    }

    private static int rank(Iterated it) throws WTException {
        if (it instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable) it)) {
            return WorkInProgressHelper.isCheckedOut((Workable) it, SessionHelper.getPrincipal()) ? 2 : -1;
        }
        return 0;
    }

    private static String sortId(Iterated it) {
        if (it instanceof Versioned && ((Versioned) it).getVersionIdentifier() != null) {
            return ((Versioned) it).getVersionIdentifier().getVersionSortId();
        }
        return "";
    }

}
