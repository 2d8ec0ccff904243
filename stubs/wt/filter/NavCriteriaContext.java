// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import wt.inf.container.WTContainerRef;

/** Where navigation criteria are made: the container of the navigated objects. */
public class NavCriteriaContext {

    private WTContainerRef containerReference;

    public NavCriteriaContext() {
    }

    public NavCriteriaContext(WTContainerRef containerReference) {
        this.containerReference = containerReference;
    }

    public WTContainerRef getContainerReference() {
        return containerReference;
    }
}
