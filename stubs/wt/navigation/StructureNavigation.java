// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.StandardPersistenceManager;
import wt.filter.AbstractNavigationFilterDelegate2;
import wt.filter.FilterCache;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationFilter2;
import wt.filter.NavigationFilterHelper;
import wt.part.PartUsesOccurrence;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;

/**
 * The host's structure navigation, plain: from the root part down, each part is expanded into one
 * navigation unit per usage link (parent, link, the link's occurrences, the child iteration the
 * criteria's config specs select for the used master). The units of each expanded part are handed,
 * for every filter of the criteria, to the delegate registered for the filter's class
 * ({@code filterDelegate.<filter class>=<delegate>}), which marks what its filter filters out; a
 * child is expanded in turn only when its usage link was not filtered out.
 */
public final class StructureNavigation {

    private StructureNavigation() {
    }

    /**
     * Navigates the structure of the root with the criteria (null: latest iterations, no filters)
     * and the features (e.g. {@link NavigationCache#INCLUDE_OCCURRENCES}); returns every unit
     * navigated, in order, with the statuses the filters gave its elements.
     */
    public static List<NavigationUnit> navigate(WTPart root, NavigationCriteria criteria, String... features)
            throws WTException {
        NavigationCache cache = new NavigationCache(Arrays.asList(features));
        FilterCache filterCache = new FilterCache();
        Map<Persistable, List<NavigationTag>> tags = new HashMap<>();
        List<NavigationFilter2> filters = criteria == null || criteria.getFilters() == null
                ? new ArrayList<>() : criteria.getFilters();
        Map<NavigationFilter2, AbstractNavigationFilterDelegate2> delegates = new HashMap<>();
        for (NavigationFilter2 filter : filters) {
            if (filter.getNavCriteria() == null) {
                filter.setNavCriteria(criteria);
            }
            AbstractNavigationFilterDelegate2 delegate = NavigationFilterHelper.getFilterDelegate(filter);
            if (delegate instanceof NavigationCacheWorker) {
                ((NavigationCacheWorker) delegate).setNavigationCache(cache);
            }
            delegates.put(filter, delegate);
        }

        List<NavigationUnit> all = new ArrayList<>();
        Set<Object> expanded = new HashSet<>();
        List<WTPart> level = new ArrayList<>();
        level.add(root);
        while (!level.isEmpty()) {
            List<WTPart> next = new ArrayList<>();
            for (WTPart parent : level) {
                if (!expanded.add(PersistenceHelper.getObjectIdentifier(parent))) {
                    continue;
                }
                List<StandardNavigationUnit> units = expand(parent, criteria, cache, tags);
                for (NavigationFilter2 filter : filters) {
                    AbstractNavigationFilterDelegate2 delegate = delegates.get(filter);
                    if (delegate != null && !units.isEmpty()) {
                        delegate.filter(units, filter, filterCache, parent.getClass().getName());
                    }
                }
                for (StandardNavigationUnit unit : units) {
                    all.add(unit);
                    if (unit.getEndNode() instanceof WTPart && !unit.isFilteredOut(unit.getLink())) {
                        next.add((WTPart) unit.getEndNode());
                    }
                }
            }
            level = next;
        }
        return all;
    }

    private static List<StandardNavigationUnit> expand(WTPart parent, NavigationCriteria criteria,
            NavigationCache cache, Map<Persistable, List<NavigationTag>> tags) throws WTException {
        List<StandardNavigationUnit> units = new ArrayList<>();
        QueryResult links = PersistenceHelper.manager.navigate(parent, "uses", WTPartUsageLink.class, false);
        while (links.hasMoreElements()) {
            WTPartUsageLink link = (WTPartUsageLink) links.nextElement();
            List<PartUsesOccurrence> occurrences = cache.isFeatureEnabled(NavigationCache.INCLUDE_OCCURRENCES)
                    ? occurrencesOf(link) : new ArrayList<>();
            units.add(new StandardNavigationUnit(parent, link, resolve(link, criteria), occurrences, tags));
        }
        return units;
    }

    /** The child iteration: from the first config spec of the criteria that selects one. */
    private static Persistable resolve(WTPartUsageLink link, NavigationCriteria criteria) throws WTException {
        List<ConfigSpec> specs = new ArrayList<>();
        if (criteria != null && criteria.getConfigSpecs() != null) {
            for (Object spec : criteria.getConfigSpecs()) {
                if (spec instanceof ConfigSpec) {
                    specs.add((ConfigSpec) spec);
                }
            }
        }
        if (specs.isEmpty()) {
            specs.add(LatestConfigSpec.newLatestConfigSpec());
        }
        for (ConfigSpec spec : specs) {
            QueryResult iterations = ConfigHelper.service.filteredIterationsOf(link.getUses(), spec);
            if (iterations.hasMoreElements()) {
                return (Persistable) iterations.nextElement();
            }
        }
        return null;
    }

    private static List<PartUsesOccurrence> occurrencesOf(WTPartUsageLink link) {
        List<PartUsesOccurrence> result = new ArrayList<>();
        ObjectReference linkRef = ObjectReference.newObjectReference(link);
        for (Persistable p : StandardPersistenceManager.all()) {
            if (p instanceof PartUsesOccurrence && linkRef.equals(((PartUsesOccurrence) p).getLinkReference())) {
                result.add((PartUsesOccurrence) p);
            }
        }
        return result;
    }
}
