/*
 * Edits an exclude rule. setupAttributes fills the rule from the form through the shared helper,
 * and saveChoiceRule saves it as a constraint with the target choices picked on the form before
 * sending a vetoable EDIT_EXCLUDE_RULE event. "constraintsTab" is the tab action name returned to
 * the parent processor.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.List;

import wt.fc.collections.WTCollection;
import wt.util.WTException;

public class EditExcludeRuleFormProcessor extends AbstractEditChoiceRuleFormProcessor {

  @Override
  protected ChoiceRule saveChoiceRule(ChoiceRule choiceRule, OptionSet optionSet,
      NmCommandBean commandBean) throws WTException {
    WTCollection selectedChoices = ChoiceRuleFormProcessorHelper.getTargetChoices(commandBean);
    // The rule is cast to ChoiceConstraint both going in and coming back, so this path only
    // accepts rules of that type; any other ChoiceRule fails with a ClassCastException.
    choiceRule = (ChoiceConstraint) ChoiceRuleHelper.service.saveExcludeRule((ChoiceConstraint) choiceRule, optionSet,
        selectedChoices);
    // The event is sent after the save and carries the rule the service returned.
    ChoiceRuleHelper.service.dispatchVetoableEvent("EDIT_EXCLUDE_RULE", choiceRule);
    return choiceRule;
  }

  @Override
  protected ChoiceRule setupAttributes(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
      throws WTException {
    ChoiceRule choiceRule = (ChoiceRule) objectBeans.get(0).getObject();
    ChoiceRuleFormProcessorHelper.initializeAttributes(choiceRule, nmCommandBean);
    return choiceRule;
  }

  @Override
  protected String getTabActionName() throws WTException {
    return "constraintsTab";
  }
}
