// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import java.io.Serializable;

/** The work-in-progress state of an iteration. */
public class CheckoutInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private WorkInProgressState state = WorkInProgressState.CHECKED_IN;

    public static CheckoutInfo newCheckoutInfo() {
        return new CheckoutInfo();
    }

    public static CheckoutInfo newCheckoutInfo(WorkInProgressState state) {
        CheckoutInfo info = new CheckoutInfo();
        info.state = state;
        return info;
    }

    public WorkInProgressState getState() {
        return state;
    }

    public void setState(WorkInProgressState state) {
        this.state = state;
    }
}
