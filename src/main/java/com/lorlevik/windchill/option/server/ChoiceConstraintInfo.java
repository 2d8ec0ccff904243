/*
 * Holds a choice constraint rule together with the set of choices it links, so the rule can be
 * shown as a row. The static factory queries the linked choices through the rule service and
 * passes them to the two-argument constructor. The display string, the rule definition and the
 * owner lookup all read that set. The owner is the first choice's container, or the option set
 * when the rule is local. Instances sort by rule number.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.service.ComparatorUtility;
import com.lorlevik.windchill.option.service.InfoUtility;

import java.util.HashSet;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.util.WTException;

public class ChoiceConstraintInfo extends ChoiceRuleInfo implements Comparable<ChoiceConstraintInfo> {

    /**
     * Starts empty so the one-argument constructor leaves a usable set. Callers that replace it
     * through the setter decide whether it may be null.
     */
    private Set<Choice> choiceConstraintChoices = new HashSet<Choice>();

    public ChoiceConstraintInfo(final ChoiceConstraint choiceConstraint) throws WTException {
        super(choiceConstraint);
    }

    public ChoiceConstraintInfo(final ChoiceConstraint choiceConstraint, final Set<Choice> choiceConstraintChoices) throws WTException {
        super(choiceConstraint);

        setChoiceConstraintChoices(choiceConstraintChoices);
    }

    /**
     * Each element of the query result is a Persistable array whose first entry is the linked
     * choice. The set drops any duplicate choices.
     */
    public static ChoiceConstraintInfo newChoiceConstraintInfo(final ChoiceConstraint choiceConstraint) throws WTException {
        QueryResult qr = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(choiceConstraint, false);

        Set<Choice> choiceConstraintChoices = new HashSet<Choice>();
        while (qr.hasMoreElements()) {
            choiceConstraintChoices.add((Choice) (((Persistable[]) (qr.nextElement()))[0]));
        }

        ChoiceConstraintInfo choiceConstraintInfo = new ChoiceConstraintInfo(choiceConstraint, choiceConstraintChoices);

        return choiceConstraintInfo;
    }

    /**
     * @param choiceConstraintChoices the choiceConstraintChoices to set
     */
    public void setChoiceConstraintChoices(Set<Choice> choiceConstraintChoices) {
        // Stores the caller's set itself rather than a copy, so later changes to that set show up
        // here.
        this.choiceConstraintChoices = choiceConstraintChoices;
    }

    /**
     * @return the choiceConstraintChoices
     */
    public Set<Choice> getChoiceConstraintChoices() {
        return choiceConstraintChoices;
    }

    public String getChoiceConstraintChoicesAsString() {
        return InfoUtility.getGroupedChoiceCollectionDisplayString(choiceConstraintChoices, getContainerRef());
    }

    @Override
    public int compareTo(ChoiceConstraintInfo obj) {
        // A missing rule is treated as a null number, so rows without a rule still compare; how
        // null orders is decided by ComparatorUtility.
        return ComparatorUtility.compare(this.getChoiceRule() == null ? null : this.getChoiceRule().getNumber(), obj.getChoiceRule() == null ? null : obj.getChoiceRule().getNumber());
    }

    @Override
    public String getChoiceRuleDefinition() throws WTException {
        // A constraint has no source side, so its definition is just the grouped display of its
        // choices.
        return getChoiceConstraintChoicesAsString();
    }

    @Override
    public Persistable getChoiceRuleOwner() throws WTException {
        // An empty set makes next() throw NoSuchElementException, so at least one choice must be
        // loaded before this is called.
        Choice choiceFromGroup = choiceConstraintChoices.iterator().next();
        Persistable choiceContainer = choiceFromGroup.getContainer();
        // For a local rule the option set replaces the choice's container as owner.
        if (isLocal()) {
            choiceContainer = getOptionSet();
        }
        return choiceContainer;
    }
}
