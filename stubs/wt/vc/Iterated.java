// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** One iteration of a master. */
public interface Iterated extends Persistable {

    Mastered getMaster();

    ObjectReference getMasterReference();

    void setMaster(Mastered master) throws WTPropertyVetoException;

    void setMasterReference(ObjectReference masterReference) throws WTPropertyVetoException;

    IterationInfo getIterationInfo();

    void setIterationInfo(IterationInfo iterationInfo) throws WTPropertyVetoException;

    IterationIdentifier getIterationIdentifier();

    boolean isLatestIteration();
}
