package com.lorlevik.windchill.option.model;

import wt.fc.ObjectToObjectLink;
import wt.lifecycle.State;
import wt.option.OptionSetAssignable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Registers an option set (its master, role B "optionSetMaster") on an assignable (role A
 * "optionSetAssignable"), for the option set iterations in the life cycle state when one is set.
 */
public class RegisteredOptionSetLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String OPTION_SET_ASSIGNABLE_ROLE = "optionSetAssignable";
    public static final String OPTION_SET_MASTER_ROLE = "optionSetMaster";

    private State state;

    public static RegisteredOptionSetLink newRegisteredOptionSetLink(OptionSetAssignable assignable,
            OptionSetMaster optionSetMaster) throws WTException {
        RegisteredOptionSetLink link = new RegisteredOptionSetLink();
        link.initialize(assignable, optionSetMaster);
        return link;
    }

    public OptionSetAssignable getOptionSetAssignable() {
        return (OptionSetAssignable) getRoleAObject();
    }

    public OptionSetMaster getOptionSetMaster() {
        return (OptionSetMaster) getRoleBObject();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) throws WTPropertyVetoException {
        this.state = state;
    }
}
