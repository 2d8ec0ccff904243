/*
 * Builds an include (mapping) rule from the first submitted bean and fills it through
 * ChoiceRuleFormProcessorHelper. When the action was launched on a Choice, that choice becomes the
 * rule's source. The rule is then saved through ChoiceRuleHelper.saveIncludeRule against the
 * target choices read from the form.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.List;

import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.util.WTException;

public class CreateIncludeRuleFormProcessor
  extends AbstractCreateChoiceRuleFormProcessor
{
  public static final String INCLUDE_TAB = "mappingsTab";
  
  @Override
  protected ChoiceRule setupAttributes(NmCommandBean commandBean, List<ObjectBean> objectBeans)
    throws WTException
  {
	ChoiceMapping choiceMapping = (ChoiceMapping) objectBeans.get(0).getObject();
    try
    {
      ChoiceRuleFormProcessorHelper.initializeAttributes(choiceMapping, commandBean);
      
      WTReference wtReferecnce = commandBean.getActionOid().getWtRef();
    	// The source choice is set here only when the action oid references a Choice; otherwise
    	// this method leaves it untouched.
    	if(Choice.class.isAssignableFrom(wtReferecnce.getReferencedClass())) {
    		choiceMapping.setSourceChoice((Choice)commandBean.getActionOid().getRefObject());
    	}
      
      return choiceMapping;
    }
    catch (Exception exception)
    {
      // A failure in setup is rethrown as a WTException that keeps the original exception as its
      // cause, alongside its localized message.
      throw new WTException(exception,exception.getLocalizedMessage());
    }
  }
  
  
  @Override
  protected ChoiceRule saveChoiceChoiceRule(ChoiceRule choiceRule, OptionSet optionSet, NmCommandBean commandBean)
    throws WTException
  {
    try
    {
      WTCollection wtCollection = ChoiceRuleFormProcessorHelper.getTargetChoices(commandBean);
      return 	ChoiceRuleHelper.service.saveIncludeRule((ChoiceMapping)choiceRule, optionSet, wtCollection);
    }
    catch (Exception exception)
    {
        // Save errors are wrapped the same way, with the cause kept.
        throw new WTException(exception,exception.getLocalizedMessage());
    }
  }
  
  
  @Override
  protected String getTabActionName()
    throws WTException
  {
	// Returns the same value as INCLUDE_TAB.
	return "mappingsTab";
  }
}
