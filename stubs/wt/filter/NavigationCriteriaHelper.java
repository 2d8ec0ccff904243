// Stand-in for the host platform, written from this project's calls.
package wt.filter;

/** Entry point to the navigation criteria service. */
public class NavigationCriteriaHelper {

    public static final NavigationCriteriaService service = new StandardNavigationCriteriaService();

    protected NavigationCriteriaHelper() {
    }
}
