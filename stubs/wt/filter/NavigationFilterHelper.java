// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import wt.inf.container.WTContainerRef;
import wt.org.WTUser;
import wt.services.ServiceFactory;
import wt.util.WTException;

/**
 * Navigation filters: finds the delegate registered for a filter class
 * ({@code filterDelegate.<filter class>=<delegate>} in registry.properties, looked up for the class
 * and then its superclasses; a new delegate each time, as delegates keep per-navigation state), and
 * lists navigation criteria.
 */
public class NavigationFilterHelper {

    public static final String REGISTRY_PREFIX = "filterDelegate.";

    public static final NavigationFilterService service = new StandardNavigationFilterService();

    protected NavigationFilterHelper() {
    }

    /** A new delegate for the filter's class, null when none is registered. */
    public static AbstractNavigationFilterDelegate2 getFilterDelegate(NavigationFilter2 filter) throws WTException {
        return filter == null ? null : getFilterDelegate(filter.getClass());
    }

    /** A new delegate for the filter class, null when none is registered. */
    public static AbstractNavigationFilterDelegate2 getFilterDelegate(Class<?> filterClass) throws WTException {
        Properties registry = ServiceFactory.registry();
        for (Class<?> c = filterClass; c != null; c = c.getSuperclass()) {
            String delegate = registry.getProperty(REGISTRY_PREFIX + c.getName());
            if (delegate != null) {
                return newDelegate(delegate.trim());
            }
        }
        return null;
    }

    /** A new delegate of every registered filter class. */
    public static List<AbstractNavigationFilterDelegate2> getFilterDelegates() throws WTException {
        List<AbstractNavigationFilterDelegate2> delegates = new ArrayList<>();
        for (Map.Entry<Object, Object> e : ServiceFactory.registry().entrySet()) {
            if (((String) e.getKey()).startsWith(REGISTRY_PREFIX)) {
                delegates.add(newDelegate(((String) e.getValue()).trim()));
            }
        }
        return delegates;
    }

    private static AbstractNavigationFilterDelegate2 newDelegate(String className) throws WTException {
        try {
            return (AbstractNavigationFilterDelegate2) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new WTException(e, "Cannot create navigation filter delegate " + className);
        }
    }

    /** Lists of navigation criteria. */
    public interface NavigationFilterService {

        /**
         * The navigation criteria the user owns (and, with includeShared, those shared to all),
         * each mapped to whether it is shown in the user's lists (a ShowNavCriteriaLink from the
         * user); without includeHidden only the shown ones.
         */
        Map<NavigationCriteria, Boolean> listNavigationCriteriaWithVisibility(WTContainerRef container, WTUser user,
                boolean includeShared, boolean includeHidden) throws WTException;
    }
}
