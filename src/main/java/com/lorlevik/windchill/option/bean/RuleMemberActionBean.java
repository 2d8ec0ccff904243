package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.model.RuleMemberActionLink;

import java.io.Serializable;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;

/**
 * A choice a conditional rule acts on (a {@link RuleMemberActionLink}): the choice master with its
 * name and number, the action and the action group.
 */
public class RuleMemberActionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ObjectReference member;
    private final String name;
    private final String number;
    private final RuleMemberAction action;
    private final String ruleActionGroup;

    public RuleMemberActionBean(RuleMemberActionLink link) {
        ChoiceMaster master = (ChoiceMaster) link.getRuleMember();
        this.member = ObjectReference.newObjectReference(PersistenceHelper.getObjectIdentifier(master));
        this.name = master.getName();
        this.number = master.getNumber();
        this.action = link.getAction();
        this.ruleActionGroup = link.getRuleActionGroup();
    }

    /** A reference to the choice master. */
    public ObjectReference getMember() {
        return member;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public RuleMemberAction getAction() {
        return action;
    }

    public String getRuleActionGroup() {
        return ruleActionGroup;
    }
}
