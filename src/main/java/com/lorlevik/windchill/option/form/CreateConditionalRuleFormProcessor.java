/*
 * Creates or edits a conditional choice rule for an option set from the first submitted bean
 * through ChoiceRuleFormProcessorHelper, and names atoRulesTab as its tab.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.List;

import wt.util.WTException;

public class CreateConditionalRuleFormProcessor
  extends AbstractCreateChoiceRuleFormProcessor
{
  public static final String CONDITIONAL_RULE_TAB = "atoRulesTab";
  
  @Override
  protected ChoiceRule setupAttributes(NmCommandBean commandBean, List<ObjectBean> objectBeans)
    throws WTException
  {
    // Takes the first bean's object unchanged, without the initializeAttributes step the enable,
    // exclude and include processors apply; the list must not be empty.
    return (ChoiceRule) objectBeans.get(0).getObject();
  }
  
  
  @Override
  protected ChoiceRule saveChoiceChoiceRule(ChoiceRule choiceRule, OptionSet optionSet, NmCommandBean commandBean) throws WTException
  {
    return ChoiceRuleFormProcessorHelper.createEditChoiceRule(choiceRule,  optionSet,  commandBean);
  }
  
  
  @Override
  protected String getTabActionName()
    throws WTException
  {
    return "atoRulesTab";
  }
}
