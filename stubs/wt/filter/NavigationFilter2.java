// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import wt.fc.WTObject;

/** A filter of a navigation criteria (option filter, ...). */
public abstract class NavigationFilter2 extends WTObject {

    private static final long serialVersionUID = 1L;

    private transient NavigationCriteria navCriteria;

    /** The navigation criteria this filter belongs to, null when none. */
    public NavigationCriteria getNavCriteria() {
        return navCriteria;
    }

    public void setNavCriteria(NavigationCriteria navCriteria) {
        this.navCriteria = navCriteria;
    }
}
