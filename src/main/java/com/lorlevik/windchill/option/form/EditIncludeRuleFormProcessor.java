/*
 * Edits an include rule. setupAttributes fills the rule from the form through the shared helper.
 * saveChoiceRule saves it as a mapping with the target choices picked on the form and then sends a
 * vetoable EDIT_INCLUDE_RULE event. "mappingsTab" is the tab action name returned to the parent
 * processor.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.List;

import wt.fc.collections.WTCollection;
import wt.util.WTException;

public class EditIncludeRuleFormProcessor extends AbstractEditChoiceRuleFormProcessor {

  @Override
  protected ChoiceRule saveChoiceRule(ChoiceRule choiceRule, OptionSet optionSet,
      NmCommandBean commandBean) throws WTException {
    // Any exception from the target lookup, the save or the event dispatch is rethrown as a
    // WTException carrying the original's localized message, so callers see one exception type.
    try {
      WTCollection selectedChoices = ChoiceRuleFormProcessorHelper.getTargetChoices(commandBean);
      // The rule is cast to ChoiceMapping, and the rule the service returns replaces the local
      // reference for the event and the return value.
      choiceRule = ChoiceRuleHelper.service.saveIncludeRule((ChoiceMapping) choiceRule, optionSet,
          selectedChoices);
      ChoiceRuleHelper.service.dispatchVetoableEvent("EDIT_INCLUDE_RULE", choiceRule);
    } catch (Exception p_ex) {
      throw new WTException(p_ex, p_ex.getLocalizedMessage());
    }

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
    return "mappingsTab";
  }
}
