// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import wt.fc.PersistInfo;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTCollection;
import wt.inf.container.WTContainerRef;
import wt.navigation.NavigationUnit;
import wt.pds.PersistenceCloner;
import wt.util.WTException;

/**
 * The delegate of a navigation filter class, registered in registry.properties as
 * {@code filterDelegate.<filter class>=<delegate>}: the structure navigation hands it the units of
 * each expanded node to mark what its filter filters out; the navigation criteria service has it
 * copy, save and read its filters; the UI turns filters into JSON and back through it.
 */
public abstract class AbstractNavigationFilterDelegate2 implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Marks the elements of the units that the filter filters out (NavigationUnit.setFilteredStatus). */
    public abstract <T extends NavigationUnit> void filter(Collection<T> navigationUnits, NavigationFilter2 filter,
            FilterCache filterCache, String navigationClassId) throws WTException;

    public void filter(NavigationUnit navigationUnit, NavigationFilter2 filter, FilterCache filterCache,
            String navigationClassId) throws WTException {
        filter(Collections.singletonList(navigationUnit), filter, filterCache, navigationClassId);
    }

    public NavigationFilter2 deepCopy(NavigationFilter2 source) throws WTException {
        return deepCopy(source, null);
    }

    /** A copy of the filter that is a new, not yet saved object (for a criteria in the container). */
    public NavigationFilter2 deepCopy(NavigationFilter2 source, WTContainerRef inContainer) throws WTException {
        NavigationFilter2 copy = (NavigationFilter2) new PersistenceCloner(source).getClone();
        copy.setPersistInfo(PersistInfo.newPersistInfo());
        copy.setNavCriteria(null);
        return copy;
    }

    /** Completes a filter as read from the store. */
    public NavigationFilter2 retrieveFromDB(NavigationFilter2 source) throws WTException {
        return source;
    }

    /** Saves the filter (its navigation criteria is set). */
    public NavigationFilter2 saveInDB(NavigationFilter2 source) throws WTException {
        return (NavigationFilter2) PersistenceHelper.manager.save(source);
    }

    public abstract String getJSONFromFilter(NavigationFilter2 filter);

    public abstract NavigationFilter2 getFilterFromJSON(String json) throws WTException;

    /** Sets the filter's values from the JSON. */
    public abstract NavigationFilter2 updateFilterFromJSON(NavigationFilter2 filter, String json)
            throws WTException;

    /** The filter that new navigation criteria of the start objects get, null for none. */
    public abstract NavigationFilter2 getDefaultFilter(WTCollection start, NavCriteriaContext context)
            throws WTException;
}
