/*
 * Holds a choice enable rule together with its target choices, so the rule can be shown as a row.
 * The static factory loads the targets through the rule service and builds the info object.
 * Display methods format the source choice and the targets with the container reference, and the
 * definition joins the two as "source --> targets". The owner is the source choice's container, or
 * the option set for local rules. Instances sort by rule number.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.service.ComparatorUtility;
import com.lorlevik.windchill.option.service.InfoUtility;

import java.util.HashSet;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.util.WTException;

public class ChoiceEnableInfo extends ChoiceRuleInfo implements Comparable<ChoiceEnableInfo> {

    /**
     * Starts empty; the two-argument constructor and the setter replace it with the caller's set
     * without copying it.
     */
    private Set<Choice> targetChoices = new HashSet<Choice>();

    public ChoiceEnableInfo(final ChoiceEnable choiceEnable) throws WTException {
        super(choiceEnable);
    }

    public ChoiceEnableInfo(final ChoiceEnable choiceEnable, final Set<Choice> targetChoices) throws WTException {
        // Delegates first so the superclass is set up from the rule before the target set is
        // replaced.
        this(choiceEnable);

        this.targetChoices = targetChoices;
    }

    /**
     * Each result row is a Persistable array whose first entry is a target choice. The rows are
     * collected into a set, so duplicate choices collapse.
     */
    public static ChoiceEnableInfo newChoiceEnableInfo(final ChoiceEnable choiceEnable) throws WTException {
        QueryResult qr = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(choiceEnable, false);

        Set<Choice> targetChoices = new HashSet<Choice>();
        while (qr.hasMoreElements()) {
            targetChoices.add((Choice) (((Persistable[]) (qr.nextElement()))[0]));
        }

        ChoiceEnableInfo choiceEnableInfo = new ChoiceEnableInfo(choiceEnable, targetChoices);

        return choiceEnableInfo;
    }

    /**
     * @return the targetChoices
     */
    public Set<Choice> getTargetChoices() {
        return targetChoices;
    }

    /**
     * @param targetChoices the targetChoices to set
     */
    public void setTargetChoices(Set<Choice> targetChoices) {
        this.targetChoices = targetChoices;
    }

    public String getTargetChoicesAsString() {
        return InfoUtility.getGroupedChoiceCollectionDisplayString(targetChoices, getContainerRef());
    }

    public String getSourceChoiceAsString() throws WTException {
        // The cast requires the stored rule to be a ChoiceEnable; a rule of any other type throws
        // ClassCastException.
        Choice sourceChoice = ((ChoiceEnable) getChoiceRule()).getSourceChoice();
        // Wrapping the single source in a set lets it go through the same grouped formatter as the
        // targets.
        Set<Choice> sourceChoices = new HashSet<Choice>();
        sourceChoices.add(sourceChoice);
        return InfoUtility.getGroupedChoiceCollectionDisplayString(sourceChoices, getContainerRef());
    }

    @Override
    public int compareTo(ChoiceEnableInfo obj) {
        // Unlike the constraint row, this does not check for a missing rule, so both rows must
        // hold a rule.
        return ComparatorUtility.compare(this.getChoiceRule().getNumber(), obj.getChoiceRule().getNumber());
    }

    @Override
    public String getChoiceRuleDefinition() throws WTException {
        // If the source displays as S and the targets as T, the result is "S --> T".
        StringBuffer choiceRuleDefinition = new StringBuffer();
        choiceRuleDefinition.append(getSourceChoiceAsString());
        choiceRuleDefinition.append(" --> ");
        choiceRuleDefinition.append(getTargetChoicesAsString());
        return choiceRuleDefinition.toString();
    }

    @Override
    public Persistable getChoiceRuleOwner() throws WTException {
        // The owner comes from the source choice's container, even though the variable name says
        // target.
        Choice targetChoiceFromGroup = ((ChoiceEnable) getChoiceRule()).getSourceChoice();
        Persistable targetChoiceContainer = targetChoiceFromGroup.getContainer();
        // A local rule belongs to its option set rather than to the choice's container.
        if (isLocal()) {
            targetChoiceContainer = getOptionSet();
        }
        return targetChoiceContainer;
    }
}
