// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.services.KeyedEvent;

/** Announces a check-out (POST_CHECKOUT, of the working copy) or a check-in (POST_CHECKIN, of the new iteration). */
public class WorkInProgressServiceEvent extends KeyedEvent {

    private static final long serialVersionUID = 1L;

    public static final String POST_CHECKOUT = "POST_CHECKOUT";
    public static final String POST_CHECKIN = "POST_CHECKIN";

    public WorkInProgressServiceEvent(Object source, String eventType, Workable target) {
        super(source, eventType, target);
    }

    public static String generateEventKey(String eventType) {
        return generateEventKey(WorkInProgressServiceEvent.class, eventType);
    }
}
