/*
 * Edits a conditional choice rule. The rule is taken unchanged from the first object bean, a
 * vetoable EDIT_CONDITIONAL_RULE event is sent, and the helper then saves the edited rule against
 * the option set. "atoRulesTab" is the tab action name returned to the parent processor.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.List;

import wt.util.WTException;

public class EditConditionalRuleFormProcessor extends AbstractEditChoiceRuleFormProcessor {

  @Override
  protected ChoiceRule setupAttributes(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
      throws WTException {
    return (ChoiceRule) objectBeans.get(0).getObject();
  }

  @Override
  protected ChoiceRule saveChoiceRule(ChoiceRule choiceRule, OptionSet optionSet,
      NmCommandBean commandBean) throws WTException {
    // The event is dispatched before the save, whereas the enable, exclude and include editors
    // dispatch it after saving.
    ChoiceRuleHelper.service.dispatchVetoableEvent("EDIT_CONDITIONAL_RULE", choiceRule);
    return ChoiceRuleFormProcessorHelper.createEditChoiceRule(choiceRule, optionSet, commandBean);
  }

  @Override
  protected String getTabActionName() throws WTException {
    return "atoRulesTab";
  }
}
