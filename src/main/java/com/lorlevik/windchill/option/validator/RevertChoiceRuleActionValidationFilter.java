/*
 * Decides whether revert actions for choice rules show. The OCM context object must be an option
 * set. If the context object is a ChoiceRule, the service is asked whether that single rule can be
 * reverted. If the context object is the option set itself, the validation key's object type picks
 * a rule class from objMap, and the service is asked whether rules of that class can be reverted.
 * Other cases, and a WTException, leave the action hidden.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class RevertChoiceRuleActionValidationFilter extends AbstractValidationFilter {
	private static final Logger logger = LogR.getLogger(RevertChoiceRuleActionValidationFilter.class.getName());
	/**
	 * Maps the object type of the validation key to the rule class passed to
	 * areRulesAvailableToRevert. For example, the type choiceConstraint selects
	 * ChoiceConstraint.class.
	 */
	private static final Map<String, Class<? extends ChoiceRule> > objMap;

	static {
		try {
			objMap = new HashMap<String, Class<? extends ChoiceRule>>();
			objMap.put("choiceMapping", ChoiceMapping.class);
			objMap.put("choiceConstraint", ChoiceConstraint.class);
			objMap.put("choiceEnable", ChoiceEnable.class);
			objMap.put("choiceRule", ChoiceRule.class);
		} catch (Exception ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	@Override
	public UIValidationStatus preValidateAction(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria) {

		UIValidationStatus status = UIValidationStatus.HIDDEN;

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria.toString());
			logger.trace("  UIValidationStatus status -> " + status);
		}

		try{

			WTReference objectRef = getOcmContextObject(validationCriteria);
			WTReference contextObjectRef = validationCriteria.getContextObject();
			String ocmObject = validationKey.getObjectType();

			// For an object type not in objMap this is null, which is why the option-set branch
			// checks containsKey before using it.
			Class objClass = objMap.get(ocmObject);
			if (OptionSet.class.isAssignableFrom(objectRef.getReferencedClass())) {
				Class refClass = contextObjectRef.getReferencedClass();
				if(ChoiceRule.class.isAssignableFrom(refClass)
						&& OptionsClientHelper.service.isRuleAvailableToRevert(objectRef, (ChoiceRule) contextObjectRef.getObject(), false))
				{
					status = UIValidationStatus.ENABLED;
				}
				else if(OptionSet.class.isAssignableFrom(refClass)){
					if(objMap.containsKey(ocmObject)){
						if (OptionsClientHelper.service.areRulesAvailableToRevert(objectRef, objClass, false)){
							status = UIValidationStatus.ENABLED;
						}
					}

				}
			}
		}catch(WTException wte)
		{
			logger.error("RevertChiceRuleActionFilter.preValidateAction",wte);
		}
		return status;
	}

}
