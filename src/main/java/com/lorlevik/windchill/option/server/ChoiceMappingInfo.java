/*
 * Holds a choice mapping rule together with its target choices, so the rule can be shown as a row.
 * The static factory queries the linked targets through the rule service and builds the info
 * object. Source and target display strings are formatted with the container reference, and the
 * definition joins them as "source --> targets". The owner is the source choice's container, or
 * the option set when the rule is local. Rows sort by rule number.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.service.ComparatorUtility;
import com.lorlevik.windchill.option.service.InfoUtility;

import java.util.HashSet;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.util.WTException;

public class ChoiceMappingInfo extends ChoiceRuleInfo implements Comparable<ChoiceMappingInfo> {

    private Set<Choice> targetChoices = new HashSet<Choice>();

    public ChoiceMappingInfo(final ChoiceMapping choiceMapping) throws WTException {
        super(choiceMapping);
        // Stores the mapping as the rule again after the superclass constructor, so getChoiceRule
        // returns this mapping.
        setChoiceRule(choiceMapping);
    }

    public ChoiceMappingInfo(final ChoiceMapping choiceMapping, final Set<Choice> targetChoices) throws WTException {
        this(choiceMapping);

        // Replaces the default empty set with the caller's set without copying it.
        this.targetChoices = targetChoices;
    }

    /**
     * Each row's first Persistable is a target choice; collecting the rows into a set removes any
     * repeated choices.
     */
    public static ChoiceMappingInfo newChoiceMappingInfo(final ChoiceMapping choiceMapping) throws WTException {
        QueryResult qr = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(choiceMapping, false);

        Set<Choice> targetChoices = new HashSet<Choice>();
        while (qr.hasMoreElements()) {
            targetChoices.add((Choice) (((Persistable[]) (qr.nextElement()))[0]));
        }

        ChoiceMappingInfo choiceMappingInfo = new ChoiceMappingInfo(choiceMapping, targetChoices);

        return choiceMappingInfo;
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
        // The cast needs the stored rule to be a ChoiceMapping, or a ClassCastException is thrown.
        Choice sourceChoice = ((ChoiceMapping) getChoiceRule()).getSourceChoice();
        // A one-element set lets the single source choice reuse the grouped collection formatter.
        Set<Choice> sourceChoices = new HashSet<Choice>();
        sourceChoices.add(sourceChoice);
        return InfoUtility.getGroupedChoiceCollectionDisplayString(sourceChoices, getContainerRef());
    }

    @Override
    public int compareTo(ChoiceMappingInfo obj) {
        // Reads both rule numbers directly, so each row must hold a rule or a NullPointerException
        // follows.
        return ComparatorUtility.compare(this.getChoiceRule().getNumber(), obj.getChoiceRule().getNumber());
    }

    @Override
    public String getChoiceRuleDefinition() throws WTException {
        // For a source display S and a target display T, the definition is "S --> T".
        StringBuffer choiceRuleDefinition = new StringBuffer();
        choiceRuleDefinition.append(getSourceChoiceAsString());
        choiceRuleDefinition.append(" --> ");
        choiceRuleDefinition.append(getTargetChoicesAsString());
        return choiceRuleDefinition.toString();
    }

    @Override
    public Persistable getChoiceRuleOwner() throws WTException {
        // Takes the owner from the source choice's container; the target choices are not
        // consulted.
        Choice targetChoiceFromGroup = ((ChoiceMapping) getChoiceRule()).getSourceChoice();
        Persistable targetChoiceContainer = targetChoiceFromGroup.getContainer();
        // A local mapping is owned by its option set instead.
        if (isLocal()) {
            targetChoiceContainer = getOptionSet();
        }
        return targetChoiceContainer;
    }
}
