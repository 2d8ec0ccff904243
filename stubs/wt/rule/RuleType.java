// Stand-in for the host platform, written from this project's calls.
package wt.rule;

import wt.fc.EnumeratedType;

/** The kind of a type based rule. */
public class RuleType extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    /** Object initialization rules: the values new objects of a type get. */
    public static final RuleType INIT = new RuleType("INIT", "Object Initialization Rules", 0);

    private static final RuleType[] SET = { INIT };

    protected RuleType(String value, String display, int order) {
        super(value, display, order);
    }

    @Override
    public RuleType[] getValueSet() {
        return SET.clone();
    }
}
