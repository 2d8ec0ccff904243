/*
 * Builds an exclude (constraint) rule from the first submitted bean, fills it through
 * ChoiceRuleFormProcessorHelper, and saves it through ChoiceRuleHelper.saveExcludeRule against the
 * target choices read from the form.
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

public class CreateExcludeRuleFormProcessor
  extends AbstractCreateChoiceRuleFormProcessor
{
  public static final String EXCLUDE_TAB = "constraintsTab";
  
  @Override
  protected ChoiceRule setupAttributes(NmCommandBean commandBean, List<ObjectBean> objectBeans)
    throws WTException
  {
	  ChoiceConstraint choiceConstraint = (ChoiceConstraint) objectBeans.get(0).getObject();
      // Initialization errors propagate as thrown. Unlike the enable and include processors, this
      // processor takes no source choice from the action oid.
      ChoiceRuleFormProcessorHelper.initializeAttributes(choiceConstraint, commandBean);
    return choiceConstraint;
  }
  
  
  @Override
  protected ChoiceRule saveChoiceChoiceRule(ChoiceRule choiceRule, OptionSet optionSet, NmCommandBean commandBean)
    throws WTException
  {
    try
    {
      WTCollection wtCollection = ChoiceRuleFormProcessorHelper.getTargetChoices(commandBean);
      return 	(ChoiceConstraint) ChoiceRuleHelper.service.saveExcludeRule((ChoiceConstraint)choiceRule, optionSet, wtCollection);
    }
    catch (Exception exception)
    {
        // Save failures are rethrown as a WTException carrying the localized message of the caught
        // exception.
        throw new WTException(exception.getLocalizedMessage());
    }
  }
  
  
  @Override
  protected String getTabActionName()
    throws WTException
  {
    return "constraintsTab";
  }
}
