// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

/** Checked in (c/i), checked out (c/o: the original) or working (wrk: the working copy). */
public class WorkInProgressState extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final WorkInProgressState CHECKED_IN = new WorkInProgressState("c/i", "Checked in", 0);
    public static final WorkInProgressState CHECKED_OUT = new WorkInProgressState("c/o", "Checked out", 1);
    public static final WorkInProgressState WORKING = new WorkInProgressState("wrk", "Working", 2);

    private static final WorkInProgressState[] SET = { CHECKED_IN, CHECKED_OUT, WORKING };

    protected WorkInProgressState(String value, String display, int order) {
        super(value, display, order);
    }

    public static WorkInProgressState toWorkInProgressState(String value) throws WTInvalidParameterException {
        return (WorkInProgressState) toEnumeratedType(value, SET);
    }

    public static WorkInProgressState[] getWorkInProgressStateSet() {
        return SET.clone();
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return getWorkInProgressStateSet();
    }
}
