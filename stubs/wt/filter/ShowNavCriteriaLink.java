// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import wt.fc.ObjectToObjectLink;
import wt.org.WTUser;
import wt.util.WTException;

/** Shows a navigation criteria (role B, "criteria") in the lists of a user (role A, "user"). */
public class ShowNavCriteriaLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static ShowNavCriteriaLink newShowNavCriteriaLink(WTUser user, NavigationCriteria criteria)
            throws WTException {
        ShowNavCriteriaLink link = new ShowNavCriteriaLink();
        link.initialize(user, criteria);
        return link;
    }

    public WTUser getUser() {
        return (WTUser) getRoleAObject();
    }

    public NavigationCriteria getCriteria() {
        return (NavigationCriteria) getRoleBObject();
    }
}
