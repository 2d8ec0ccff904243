package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.List;

import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.option.ChoiceMappable;
import wt.option.ComplexExpressionData;
import wt.util.WTException;

/**
 * Saves choice rules with their choices and reads the choices mapped to choice mappables. A new
 * local rule is made a rule of the option set it is saved with; a global one belongs to its
 * container. Saving a rule iteration again (such as a working copy) replaces its choices.
 */
public interface ChoiceRuleService {

    /** Saves an include rule: its source choice selects the target choices (choices or their masters). */
    ChoiceMapping saveIncludeRule(ChoiceMapping rule, OptionSet optionSet, WTCollection targetChoices) throws WTException;

    /** Saves an enable rule: the target choices are available only when its source choice is selected. */
    ChoiceEnable saveEnableRule(ChoiceEnable rule, OptionSet optionSet, WTCollection targetChoices) throws WTException;

    /** Saves an exclude rule: its choices exclude each other. */
    ChoiceRule saveExcludeRule(ChoiceConstraint rule, OptionSet optionSet, WTCollection choices) throws WTException;

    /**
     * Saves a conditional rule with its expression (over the choices of the option set, or of the
     * container for a global rule) and its actions on choices.
     */
    ChoiceRule saveChoiceRule(ChoiceRule rule, OptionSet optionSet, ComplexExpressionData expressionData,
            List<RuleActionData> actionMembers) throws WTException;

    /**
     * The choices mapped to the choice mappable (with excluded, those it excludes): rows
     * {Choice, ChoiceMappableChoiceLink} with the latest iteration of each choice that is not a
     * working copy.
     */
    QueryResult getChoicesForChoiceMappableChoiceLinkQR(ChoiceMappable choiceMappable, boolean excluded) throws WTException;

    /** The bean of a conditional rule iteration with its actions; null when the rule is none. */
    ConditionalRuleBean getATORuleBean(ChoiceRule rule) throws WTException;

    /** Lets the vetoers of the rule event of the type veto it (by throwing). */
    void dispatchVetoableEvent(String eventType, Persistable target) throws WTException;
}
