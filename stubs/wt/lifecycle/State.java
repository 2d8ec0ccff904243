// Stand-in for the host platform, written from this project's calls.
package wt.lifecycle;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

/** A life cycle state. */
public class State extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final State INWORK = new State("INWORK", "In Work", 0);
    public static final State UNDERREVIEW = new State("UNDERREVIEW", "Under Review", 1);
    public static final State RELEASED = new State("RELEASED", "Released", 2);
    public static final State CANCELLED = new State("CANCELLED", "Cancelled", 3);
    public static final State OBSOLETE = new State("OBSOLETE", "Obsolete", 4);

    /**
     * The stub fixes these five states, while the platform reads its state set from configurable
     * enumeration resources, so it can hold others.
     */
    private static final State[] SET = { INWORK, UNDERREVIEW, RELEASED, CANCELLED, OBSOLETE };

    protected State(String value, String display, int order) {
        super(value, display, order);
    }

    public static State toState(String value) throws WTInvalidParameterException {
        return (State) toEnumeratedType(value, SET);
    }

    public static State getStateDefault() {
        return INWORK;
    }

    public static State[] getStateSet() {
        return SET.clone();
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return getStateSet();
    }
}
