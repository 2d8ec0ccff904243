/*
 * Edits an enable rule. setupAttributes fills the rule from the form through the shared helper,
 * and saveChoiceRule saves it with the target choices picked on the form before sending a vetoable
 * EDIT_ENABLE_RULE event. "enableTab" is the tab action name returned to the parent processor.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.List;

import wt.fc.collections.WTCollection;
import wt.util.WTException;

public class EditEnableRuleFormProcessor extends AbstractEditChoiceRuleFormProcessor {

  @Override
  protected ChoiceRule saveChoiceRule(ChoiceRule choiceRule, OptionSet optionSet,
      NmCommandBean commandBean) throws WTException {
    WTCollection selectedChoices = ChoiceRuleFormProcessorHelper.getTargetChoices(commandBean);
    // The service returns the saved rule, and that returned object, not the one passed in, is what
    // the event carries and what the method returns.
    choiceRule = ChoiceRuleHelper.service.saveEnableRule((ChoiceEnable) choiceRule, optionSet,
        selectedChoices);
    // The event is sent after the save, so listeners receive the stored rule.
    ChoiceRuleHelper.service.dispatchVetoableEvent("EDIT_ENABLE_RULE", choiceRule);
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
    return "enableTab";
  }
}
