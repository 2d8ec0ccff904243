// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import wt.fc.PersistInfo;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTCollection;
import wt.inf.container.WTContainerRef;
import wt.pds.PersistenceCloner;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;

/** Navigation criteria in the one in-memory store, and a cache of criteria per client. */
public class StandardNavigationCriteriaService implements NavigationCriteriaService {

    private static final Map<NavCriteriaCacheId, Map<String, NavigationCriteria>> CACHE = new HashMap<>();
    private static final AtomicLong CACHE_IDS = new AtomicLong();

    @Override
    public NavigationCriteria saveNavigationCriteria(NavigationCriteria criteria) throws WTException {
        if (criteria.getConfigSpecs() != null) {
            for (Object spec : criteria.getConfigSpecs()) {
                if (spec instanceof Persistable) {
                    PersistenceHelper.manager.save((Persistable) spec);
                }
            }
        }
        NavigationCriteria saved = (NavigationCriteria) PersistenceHelper.manager.save(criteria);
        List<NavigationFilter2> filters = saved.getFilters();
        if (filters != null) {
            List<NavigationFilter2> savedFilters = new ArrayList<>();
            for (NavigationFilter2 filter : filters) {
                filter.setNavCriteria(saved);
                AbstractNavigationFilterDelegate2 delegate = NavigationFilterHelper.getFilterDelegate(filter);
                savedFilters.add(delegate == null ? (NavigationFilter2) PersistenceHelper.manager.save(filter)
                        : delegate.saveInDB(filter));
            }
            setFilters(saved, savedFilters);
        }
        return saved;
    }

    @Override
    public NavigationCriteria getPopulatedNavigationCriteria(NavigationCriteria criteria) throws WTException {
        NavigationCriteria stored = PersistenceHelper.isPersistent(criteria)
                ? (NavigationCriteria) PersistenceHelper.manager.refresh(criteria) : criteria;
        NavigationCriteria populated = (NavigationCriteria) new PersistenceCloner(stored).getClone();
        List<NavigationFilter2> filters = populated.getFilters();
        if (filters != null) {
            List<NavigationFilter2> read = new ArrayList<>();
            for (NavigationFilter2 filter : filters) {
                filter.setNavCriteria(populated);
                AbstractNavigationFilterDelegate2 delegate = NavigationFilterHelper.getFilterDelegate(filter);
                read.add(delegate == null ? filter : delegate.retrieveFromDB(filter));
            }
            setFilters(populated, read);
        }
        return populated;
    }

    @Override
    public NavigationCriteria getDeepCopy(NavigationCriteria criteria) throws WTException {
        return getDeepCopy(criteria, null);
    }

    @Override
    public NavigationCriteria getDeepCopy(NavigationCriteria criteria, WTContainerRef inContainer) throws WTException {
        NavigationCriteria copy = (NavigationCriteria) new PersistenceCloner(criteria).getClone();
        copy.setPersistInfo(PersistInfo.newPersistInfo());
        try {
            if (copy.getConfigSpecs() != null) {
                List specs = new ArrayList();
                for (Object spec : copy.getConfigSpecs()) {
                    if (spec instanceof Persistable) {
                        ((Persistable) spec).setPersistInfo(PersistInfo.newPersistInfo());
                    }
                    specs.add(spec);
                }
                copy.setConfigSpecs(specs);
            }
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        if (criteria.getFilters() != null) {
            List<NavigationFilter2> filters = new ArrayList<>();
            for (NavigationFilter2 filter : criteria.getFilters()) {
                AbstractNavigationFilterDelegate2 delegate = NavigationFilterHelper.getFilterDelegate(filter);
                NavigationFilter2 filterCopy;
                if (delegate != null) {
                    filterCopy = delegate.deepCopy(filter, inContainer);
                } else {
                    filterCopy = (NavigationFilter2) new PersistenceCloner(filter).getClone();
                    filterCopy.setPersistInfo(PersistInfo.newPersistInfo());
                }
                filters.add(filterCopy);
            }
            setFilters(copy, filters);
        }
        return copy;
    }

    @Override
    public NavigationCriteria getDefaultNavigationCriteria(WTCollection start, NavCriteriaContext context)
            throws WTException {
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        List<NavigationFilter2> filters = new ArrayList<>();
        for (AbstractNavigationFilterDelegate2 delegate : NavigationFilterHelper.getFilterDelegates()) {
            NavigationFilter2 filter = delegate.getDefaultFilter(start, context);
            if (filter != null) {
                filters.add(filter);
            }
        }
        try {
            List specs = new ArrayList();
            specs.add(LatestConfigSpec.newLatestConfigSpec());
            criteria.setConfigSpecs(specs);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        setFilters(criteria, filters);
        return criteria;
    }

    @Override
    public String cacheNavigationCriteria(String id, NavigationCriteria criteria, NavCriteriaCacheId cacheId) {
        String key = id == null || id.isEmpty() ? "NC" + CACHE_IDS.incrementAndGet() : id;
        synchronized (CACHE) {
            CACHE.computeIfAbsent(cacheId, k -> new HashMap<>()).put(key, criteria);
        }
        return key;
    }

    @Override
    public NavigationCriteria getCachedNavigationCriteria(String id, NavCriteriaCacheId cacheId) {
        synchronized (CACHE) {
            Map<String, NavigationCriteria> cached = CACHE.get(cacheId);
            return cached == null ? null : cached.get(id);
        }
    }

    private static void setFilters(NavigationCriteria criteria, List<NavigationFilter2> filters) throws WTException {
        try {
            criteria.setFilters(filters);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }
}
