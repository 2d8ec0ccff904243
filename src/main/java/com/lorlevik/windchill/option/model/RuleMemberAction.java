package com.lorlevik.windchill.option.model;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

/**
 * What a rule does to its member choices: SELECT them, DISABLE_SIB (disable the other choices of
 * their options, as enable rules store it) or MUTUALLY_EXCLUSIVE (exclude rules).
 */
public class RuleMemberAction extends ModelEnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final RuleMemberAction SELECT = new RuleMemberAction("SELECT", 0);
    public static final RuleMemberAction DISABLE_SIB = new RuleMemberAction("DISABLE_SIB", 1);
    public static final RuleMemberAction MUTUALLY_EXCLUSIVE = new RuleMemberAction("MUTUALLY_EXCLUSIVE", 2);

    private static final RuleMemberAction[] SET = { SELECT, DISABLE_SIB, MUTUALLY_EXCLUSIVE };

    protected RuleMemberAction(String value, int order) {
        super(value, order);
    }

    public static RuleMemberAction toRuleMemberAction(String value) throws WTInvalidParameterException {
        return (RuleMemberAction) toEnumeratedType(value, SET);
    }

    public static RuleMemberAction[] getRuleMemberActionSet() {
        return SET.clone();
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return getRuleMemberActionSet();
    }
}
