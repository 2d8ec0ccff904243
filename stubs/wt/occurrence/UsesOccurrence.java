// Stand-in for the host platform, written from this project's calls.
package wt.occurrence;

import wt.fc.ObjectReference;
import wt.fc.Persistable;

/** One placed instance of a usage: its link, the context it is placed in and its name. */
public interface UsesOccurrence extends Persistable {

    OccurrenceableLink getLink();

    ObjectReference getLinkReference();

    Persistable getContext();

    ObjectReference getContextReference();

    String getName();
}
