/*
 * Builds an enable rule from the first submitted bean and fills it through
 * ChoiceRuleFormProcessorHelper. When the action was launched on a Choice, that choice becomes the
 * rule's source. The rule is then saved through ChoiceRuleHelper together with the target choices
 * gathered from the form.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.List;

import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.util.WTException;

public class CreateEnableRuleFormProcessor
  extends AbstractCreateChoiceRuleFormProcessor
{
  public static final String ENABLE_TAB_NAME = "enableTab";
  
  @Override
  protected ChoiceRule setupAttributes(NmCommandBean commandBean, List<ObjectBean> objectBeans)
    throws WTException
  {
	ChoiceEnable choiceEnable = (ChoiceEnable) objectBeans.get(0).getObject();
    try
    {
      ChoiceRuleFormProcessorHelper.initializeAttributes(choiceEnable, commandBean);
      
      WTReference wtReferecnce = commandBean.getActionOid().getWtRef();
    	// The source choice is set here only when the action oid references a Choice; otherwise
    	// this method leaves it untouched.
    	if(Choice.class.isAssignableFrom(wtReferecnce.getReferencedClass())) {
    		choiceEnable.setSourceChoice((Choice)commandBean.getActionOid().getRefObject());
    	}
      
      
      return choiceEnable;
    }
    catch (Exception exception)
    {
      // Any failure here, including one from initializeAttributes, is rethrown as a WTException
      // built from its localized message.
      throw new WTException(exception.getLocalizedMessage());
    }
  }
  
  
  @Override
  protected ChoiceRule saveChoiceChoiceRule(ChoiceRule choiceRule, OptionSet optionSet, NmCommandBean commandBean)
    throws WTException
  {
    try
    {
      WTCollection wtCollection = ChoiceRuleFormProcessorHelper.getTargetChoices(commandBean);
      
      return ChoiceRuleHelper.service.saveEnableRule((ChoiceEnable)choiceRule, optionSet, wtCollection);
    }
    catch (Exception exception)
    {
      // Save errors are printed and then rethrown with the original exception kept as the cause.
      exception.printStackTrace();
      throw new WTException(exception, exception.getLocalizedMessage());
    }
  }
  
  
  @Override
  protected String getTabActionName()
    throws WTException
  {
    // Returns the same value as ENABLE_TAB_NAME.
    return "enableTab";
  }
}
