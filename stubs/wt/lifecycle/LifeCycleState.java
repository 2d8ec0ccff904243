// Stand-in for the host platform, written from this project's calls.
package wt.lifecycle;

import java.io.Serializable;

/** The life cycle data of an object: its state. */
public class LifeCycleState implements Serializable {

    private static final long serialVersionUID = 1L;

    private State state = State.INWORK;

    public static LifeCycleState newLifeCycleState() {
        return new LifeCycleState();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** The state's display. */
    @Override
    public String toString() {
        return state == null ? "" : state.getDisplay();
    }
}
