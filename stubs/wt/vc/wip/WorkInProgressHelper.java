// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.org.WTPrincipal;
import wt.query.SearchCondition;
import wt.util.WTException;

/** Work-in-progress state questions and the service. */
public class WorkInProgressHelper {

    public static final WorkInProgressService service = new StandardWorkInProgressService();

    protected WorkInProgressHelper() {
    }

    private static WorkInProgressState stateOf(Workable object) {
        return object == null || object.getCheckoutInfo() == null ? null : object.getCheckoutInfo().getState();
    }

    /** True for a checked-out original and for its working copy. */
    public static boolean isCheckedOut(Workable object) throws WTException {
        WorkInProgressState state = stateOf(object);
        return WorkInProgressState.CHECKED_OUT.equals(state) || WorkInProgressState.WORKING.equals(state);
    }

    /** True when the object is checked out and the principal checked it out. */
    public static boolean isCheckedOut(Workable object, WTPrincipal principal) throws WTException {
        if (!isCheckedOut(object) || principal == null) {
            return false;
        }
        CheckoutLink link = StandardWorkInProgressService.linkOf(object, !isWorkingCopy(object));
        return link != null && link.getPrincipal() != null && principal.equals(link.getPrincipal().getPrincipal());
    }

    public static boolean isWorkingCopy(Workable object) {
        return WorkInProgressState.WORKING.equals(stateOf(object));
    }

    public static boolean isWorkingState(WorkInProgressState state) {
        return WorkInProgressState.WORKING.equals(state);
    }

    /** checkoutInfo.state equal (or, with false, not equal) to the state. */
    public static SearchCondition getSearchCondition(Class targetClass, WorkInProgressState state, boolean equal) {
        return new SearchCondition(targetClass, "checkoutInfo.state", equal ? SearchCondition.EQUAL
                : SearchCondition.NOT_EQUAL, state);
    }
}
