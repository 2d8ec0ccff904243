// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.services.KeyedEvent;

/** Announces a change of identity (PRE_CHANGE_IDENTITY, POST_CHANGE_IDENTITY) of an Identified object. */
public class IdentityServiceEvent extends KeyedEvent {

    private static final long serialVersionUID = 1L;

    public static final String PRE_CHANGE_IDENTITY = "PRE_CHANGE_IDENTITY";
    public static final String POST_CHANGE_IDENTITY = "POST_CHANGE_IDENTITY";

    public IdentityServiceEvent(Object source, String eventType, Identified target) {
        super(source, eventType, target);
    }

    public static String generateEventKey(String eventType) {
        return generateEventKey(IdentityServiceEvent.class, eventType);
    }
}
