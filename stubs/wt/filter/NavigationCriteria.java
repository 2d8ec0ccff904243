// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.util.ArrayList;
import java.util.List;

import wt.fc.WTObject;
import wt.org.WTPrincipalReference;
import wt.org.WTUser;
import wt.util.WTPropertyVetoException;
import wt.vc.config.PersistableConfigSpec;

/**
 * The criteria a structure is navigated with: a name and owner, the config specs, and the filters
 * (each filter knows its criteria).
 */
public class NavigationCriteria extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private WTPrincipalReference ownerReference;
    private String applicableType;
    private boolean applyToTopLevelObject;
    private boolean sharedToAll;
    private boolean useDefaultForUnresolved;
    private List configSpecs;
    private List<NavigationFilter2> filters;

    public static NavigationCriteria newNavigationCriteria() {
        return new NavigationCriteria();
    }

    public String getName() {
        return name;
    }

    /**
     * This setter and the other setters here store any value, null included, and never throw
     * WTPropertyVetoException, whereas the platform's setters may veto a value that breaks the
     * attribute's constraints.
     */
    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }

    public WTPrincipalReference getOwnerReference() {
        return ownerReference;
    }

    public void setOwner(WTUser owner) throws WTPropertyVetoException {
        this.ownerReference = owner == null ? null : WTPrincipalReference.newWTPrincipalReference(owner);
    }

    public void setApplicableType(String applicableType) throws WTPropertyVetoException {
        this.applicableType = applicableType;
    }

    public boolean isApplyToTopLevelObject() {
        return applyToTopLevelObject;
    }

    public void setApplyToTopLevelObject(boolean applyToTopLevelObject) throws WTPropertyVetoException {
        this.applyToTopLevelObject = applyToTopLevelObject;
    }

    public boolean isSharedToAll() {
        return sharedToAll;
    }

    public void setSharedToAll(boolean sharedToAll) throws WTPropertyVetoException {
        this.sharedToAll = sharedToAll;
    }

    public boolean isUseDefaultForUnresolved() {
        return useDefaultForUnresolved;
    }

    public void setUseDefaultForUnresolved(boolean useDefaultForUnresolved) throws WTPropertyVetoException {
        this.useDefaultForUnresolved = useDefaultForUnresolved;
    }

    /** The config specs of the parts, in order. */
    public List getConfigSpecs() {
        return configSpecs;
    }

    public void setConfigSpecs(List configSpecs) throws WTPropertyVetoException {
        this.configSpecs = configSpecs;
    }

    /** The config specs that can be stored. */
    public List<PersistableConfigSpec> getPersistableConfigSpecs() {
        List<PersistableConfigSpec> result = new ArrayList<>();
        if (configSpecs != null) {
            for (Object spec : configSpecs) {
                if (spec instanceof PersistableConfigSpec) {
                    result.add((PersistableConfigSpec) spec);
                }
            }
        }
        return result;
    }

    public List<NavigationFilter2> getFilters() {
        return filters;
    }

    /** Sets the filters and makes this criteria theirs. */
    public void setFilters(List<? extends NavigationFilter2> filters) throws WTPropertyVetoException {
        this.filters = filters == null ? null : new ArrayList<NavigationFilter2>(filters);
        if (filters != null) {
            for (NavigationFilter2 filter : filters) {
                filter.setNavCriteria(this);
            }
        }
    }

    /** The filters of the class or a subclass of it, in order. */
    @SuppressWarnings("unchecked")
    public <T extends NavigationFilter2> List<T> getFiltersByClass(Class<T> filterClass) {
        List<T> result = new ArrayList<>();
        if (filters != null) {
            for (NavigationFilter2 filter : filters) {
                if (filterClass.isInstance(filter)) {
                    result.add((T) filter);
                }
            }
        }
        return result;
    }

    /** The filters whose class has the name. */
    public List<NavigationFilter2> getFiltersByType(String className) {
        List<NavigationFilter2> result = new ArrayList<>();
        if (filters != null) {
            for (NavigationFilter2 filter : filters) {
                if (filter.getClass().getName().equals(className)) {
                    result.add(filter);
                }
            }
        }
        return result;
    }
}
