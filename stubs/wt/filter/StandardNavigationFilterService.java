// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.util.LinkedHashMap;
import java.util.Map;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.StandardPersistenceManager;
import wt.inf.container.WTContainerRef;
import wt.org.WTPrincipalReference;
import wt.org.WTUser;
import wt.util.WTException;

/** Reads the stored navigation criteria and ShowNavCriteriaLinks. */
public class StandardNavigationFilterService implements NavigationFilterHelper.NavigationFilterService {

    @Override
    public Map<NavigationCriteria, Boolean> listNavigationCriteriaWithVisibility(WTContainerRef container,
            WTUser user, boolean includeShared, boolean includeHidden) throws WTException {
        Map<NavigationCriteria, Boolean> result = new LinkedHashMap<>();
        // Goes through every stored object one by one and keeps the NavigationCriteria instances,
        // where the platform runs a database query for them.
        for (Persistable p : StandardPersistenceManager.all()) {
            if (!(p instanceof NavigationCriteria)) {
                continue;
            }
            NavigationCriteria criteria = (NavigationCriteria) p;
            if (!isOwner(criteria, user) && !(includeShared && criteria.isSharedToAll())) {
                continue;
            }
            QueryResult shown = PersistenceHelper.manager.navigate(criteria, "user", ShowNavCriteriaLink.class, false);
            boolean visible = false;
            while (shown.hasMoreElements() && !visible) {
                visible = PersistenceHelper.isEquivalent(((ShowNavCriteriaLink) shown.nextElement()).getUser(), user);
            }
            if (visible || includeHidden) {
                result.put(criteria, visible);
            }
        }
        return result;
    }

    private static boolean isOwner(NavigationCriteria criteria, WTUser user) throws WTException {
        WTPrincipalReference owner = criteria.getOwnerReference();
        return owner != null && user != null && PersistenceHelper.isEquivalent(owner.getPrincipal(), user);
    }
}
