/*
 * Abstract display holder for a choice rule. It keeps the rule's number, description, reference
 * and rule object, plus an option set, an option-set membership action and a container reference.
 * Instances are built either from a full ChoiceRule, whose number and description are copied, or
 * from an object identifier with a caller-supplied number and description. Subclasses supply the
 * rule's definition text and owner. isLocal, setOptionSet and getVersionInfo read through the
 * stored rule, so the rule must be set before any of them is called.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.inf.container.WTContainerRef;
import wt.util.LocaleIndependentMessage;
import wt.util.WTException;

/**
 * Holds the data of a ChoiceRule for display.
 *
 */
public abstract class ChoiceRuleInfo extends NmOid {

    private String number;
    private String description;
    /**
     * Reference to the rule; ConditionalRuleInfo's equals and compareTo use only this reference's
     * key, so it must be set for those to work.
     */
    private ObjectReference choiceRuleRef;
    private ChoiceRule choiceRule;
    /**
     * Stays null for non-local rules because setOptionSet drops the value unless the rule is
     * local.
     */
    private OptionSet optionSet;
    private ChoiceRuleMembershipAction membershipAction;

    private WTContainerRef containerRef;

    /**
     * @return The choiceRuleRef
     */
    public ObjectReference getChoiceRuleRef() {
        return choiceRuleRef;
    }

    /**
     * @param choiceRuleRef
     *            The choiceRuleRef to set
     */
    public void setChoiceRuleRef(final ObjectReference choiceRuleRef) {
        this.choiceRuleRef = choiceRuleRef;
    }

    /**
     * @return The membershipAction
     */
    public ChoiceRuleMembershipAction getMembershipAction() {
        return membershipAction;
    }

    /**
     * @param membershipAction
     *            The membershipAction to set
     */
    public void setMembershipAction(final ChoiceRuleMembershipAction membershipAction) {
        this.membershipAction = membershipAction;
    }

    /**
     * @return The optionSet.
     */
    public OptionSet getOptionSet() {
        return optionSet;
    }

    /**
     * @param optionSet
     *            The optionSet to set; ignored unless the rule is local.
     */
    public void setOptionSet(final OptionSet optionSet) {
        // isLocal dereferences the stored rule, so calling this before a rule is set throws
        // NullPointerException instead of storing the value.
        if (isLocal()) {
            this.optionSet = optionSet;
        }
    }

    /**
     * @return The choiceRule.
     */
    public ChoiceRule getChoiceRule() {
        return choiceRule;
    }

    /**
     * @param choiceRule
     *            The choiceRule to set.
     */
    public void setChoiceRule(final ChoiceRule choiceRule) throws WTException {
        this.choiceRule = choiceRule;
    }

    /**
     * @return The number.
     */
    public String getNumber() {
        return number;
    }

    /**
     * @return The local flag
     */
    public boolean isLocal() {
        // Delegates to the stored rule rather than keeping its own flag, so the answer follows
        // whatever rule was set last.
        return getChoiceRule().isLocal();
    }

    /**
     * @param number
     *            The number to set.
     */
    public void setNumber(final String number) {
        this.number = number;
    }

    /**
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            The description to set.
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Returns the rule's display definition text; ConditionalRuleInfo builds it from its logical
     * expression and action members.
     */
    public abstract String getChoiceRuleDefinition() throws WTException;

    /**
     * Returns the object that owns the rule; ConditionalRuleInfo answers the option set for local
     * rules and the rule's container otherwise.
     */
    public abstract Persistable getChoiceRuleOwner() throws WTException;

    public ChoiceRuleInfo(final ChoiceRule choiceRule) throws WTException {
        super(choiceRule);
        initialize(choiceRule);
    }

    public ChoiceRuleInfo(final ObjectIdentifier choiceRuleIdentifier, final String number, final String description)
            throws WTException {
        super(choiceRuleIdentifier);
        initialize(choiceRuleIdentifier, number, description);
    }

    /**
     * If a rule object is already held, the identifier is resolved to the stored rule and every
     * field is refilled from it. Otherwise the supplied number and description are stored as
     * given, and the rule and reference stay unset.
     */
    private void initialize(final ObjectIdentifier choiceRule, final String number, final String description)
            throws WTException {
        final ObjectReference choiceRuleRef = ObjectReference.newObjectReference(choiceRule);
        if (this.getChoiceRule() != null) {
            final ChoiceRule choiceRuleObj = (ChoiceRule) choiceRuleRef.getObject();
            initialize(choiceRuleObj);
        } else {
            this.setNumber(number);
            this.setDescription(description);
        }
    }

    public void initialize(final ChoiceRule choiceRule) throws WTException {

        // The rule is stored first so the reference, number and description below are all taken
        // from the same object.
        this.setChoiceRule(choiceRule);

        this.setChoiceRuleRef(ObjectReference.newObjectReference(choiceRule));
        this.setNumber(choiceRule.getNumber());
        this.setDescription(choiceRule.getDescription());
    }

    public Object getVersionInfo() {
        // Wraps the rule's iteration identifier value in a message that is not localized; needs a
        // rule to be set.
        return new LocaleIndependentMessage(this.getChoiceRule().getIterationIdentifier().getValue());
    }

    /**
     * @param containerRef
     *            The containerRef to set.
     */
    public void setContainerRef(final WTContainerRef containerRef) {
        this.containerRef = containerRef;
    }

    public WTContainerRef getContainerRef() {
        return containerRef;
    }
}
