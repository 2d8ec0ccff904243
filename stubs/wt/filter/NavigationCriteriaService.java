// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import wt.fc.collections.WTCollection;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;

/** Saves, reads, copies and caches navigation criteria, going through the filters' delegates. */
public interface NavigationCriteriaService {

    /** Saves the criteria, its storable config specs, and each filter through its delegate's saveInDB. */
    NavigationCriteria saveNavigationCriteria(NavigationCriteria criteria) throws WTException;

    /** The criteria as read from the store: a copy whose filters went through their delegate's retrieveFromDB. */
    NavigationCriteria getPopulatedNavigationCriteria(NavigationCriteria criteria) throws WTException;

    NavigationCriteria getDeepCopy(NavigationCriteria criteria) throws WTException;

    /** A new, unsaved copy, each filter copied by its delegate's deepCopy. */
    NavigationCriteria getDeepCopy(NavigationCriteria criteria, WTContainerRef inContainer) throws WTException;

    /** New criteria for the start objects: latest config spec, the registered delegates' default filters. */
    NavigationCriteria getDefaultNavigationCriteria(WTCollection start, NavCriteriaContext context) throws WTException;

    /** Keeps the criteria for the client under the id (a new id when null); returns the id. */
    String cacheNavigationCriteria(String id, NavigationCriteria criteria, NavCriteriaCacheId cacheId)
            throws WTException;

    /** The criteria kept for the client under the id, null when none. */
    NavigationCriteria getCachedNavigationCriteria(String id, NavCriteriaCacheId cacheId) throws WTException;
}
