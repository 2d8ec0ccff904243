// Stand-in for the host platform, written from this project's calls.
package wt.lifecycle;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object with a life cycle state (attribute path state.state). */
public interface LifeCycleManaged extends Persistable {

    LifeCycleState getState();

    void setState(LifeCycleState state) throws WTPropertyVetoException;

    State getLifeCycleState();
}
