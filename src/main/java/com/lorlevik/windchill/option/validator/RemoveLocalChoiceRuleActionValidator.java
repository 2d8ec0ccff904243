/*
 * Enables the Remove Local Choice Rule actions only when a chain of checks all pass. The page
 * object must be an option set at its latest iteration, the context object must be a local
 * ChoiceRule, and the user must have MODIFY access to the option set. When the option set manages
 * local rule changes independently, the user must also be a Platform Structures user. Any
 * exception inside the chain is logged and leaves the action hidden.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

/**
 * Provides the enablement for the Remove Local Choice Rule(s) context menu actions.
 *
 */


public class RemoveLocalChoiceRuleActionValidator extends DefaultUIComponentValidator{
	private static final Logger logger = LogR.getLogger(RemoveLocalChoiceRuleActionValidator.class.getName());

	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria){

		UIValidationStatus status = UIValidationStatus.HIDDEN;

		if (logger.isDebugEnabled()) {
			logger.debug("  validationKey @ START -> " +  validationKey);
			logger.debug("  validationCriteria @ START -> " +  validationCriteria.toString());
			logger.debug("  UIValidationStatus @ START status -> " +  status);
		}

		// The page object supplies the owning option set, while the context object supplies the
		// rule the action acts on; both are needed.
		Persistable object =  validationCriteria.getPageObject().getObject();

		if(OptionSet.class.isAssignableFrom(object.getClass()))
		{
			OptionSet optionSet = (OptionSet)object;
			try{
				if(isLatestIteration(optionSet)){			
					object =  validationCriteria.getContextObject().getObject();
					if(ChoiceRule.class.isAssignableFrom(object.getClass())){
						ChoiceRule rule = (ChoiceRule) object;
						if(rule.isLocal()){
							WTPrincipal user = validationCriteria.getUser().getPrincipal();
							if(hasModifyPermission(optionSet,user)){
								// Example: for a local rule on a latest-iteration option set the
								// user may modify, the action is enabled at once when this flag is
								// false. When the flag is true, it also needs the Platform
								// Structures check.
								if(optionSet.isManageLocalRuleChangesIndependently()){ 
									if(PlatformStructuresFacade.isPlatformStructuresUser(user)){
										status = UIValidationStatus.ENABLED;
									}
								}
								else{
									status = UIValidationStatus.ENABLED;
								}
							}
						}

					}
				}
			}catch(Exception e){
				logger.error("Exception occured in RemoveLocalChoiceRuleActionValidator.preValidateAction "+e);
			}

		}
		if (logger.isDebugEnabled()) {
			logger.debug("  validationKey @ END -> " +  validationKey);
			logger.debug("  validationCriteria @ END -> " +  validationCriteria.toString());
			logger.debug("  UIValidationStatus @ END status -> " +  status);
		}
		return status;
	}

	boolean hasModifyPermission(OptionSet optionSet, WTPrincipal principal) throws WTException
	{
		return AccessControlHelper.manager.hasAccess(principal, optionSet, AccessPermission.MODIFY);
	}
	boolean isLatestIteration(OptionSet optionSet) throws WTException
	{
		return VersionControlHelper.isLatestIteration(optionSet);
	}
}
