/*
 * Decides whether preview actions show by resolving the context object to an option set and asking
 * OptionValidatorHelper whether it has choices. A variant specification context is first swapped
 * for its option set reference. Any context that does not end up as an option set stays hidden.
 * Because the helper caches per method context, repeated checks of the same option set reuse one
 * service answer.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Provides the action enablement for preview actions: enabled when the
 * context option set (or the option set of a variant specification)
 * has choices.
 * 
 */
public class PreviewActionFilter extends DefaultSimpleValidationFilter {



	private static final Logger logger = LogR.getLogger(PreviewActionFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria)
	{
		UIValidationStatus status = UIValidationStatus.HIDDEN;

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria.toString());
			logger.trace("  UIValidationStatus status -> " + status);
		}
		try
		{			
			WTReference objectRef = validationCriteria.getContextObject();
			Class refClass = objectRef.getReferencedClass();
			if (VariantSpec.class.isAssignableFrom(refClass)) 
			{
				WTReference choiceableRef =  ChoiceComponentHelper.getOptionSetRefFromVarSpec(objectRef);
				// When no option set reference comes back, objectRef still names the variant
				// specification and is judged by the OptionSet test below as it stands.
				if(choiceableRef !=null)
				{
					objectRef = choiceableRef;
					refClass = objectRef.getReferencedClass();
				}					
			}
			if(OptionSet.class.isAssignableFrom(refClass))
			{
				if (OptionValidatorHelper.contextHasChoices(objectRef)) 
				{
					status = UIValidationStatus.ENABLED;
				}
			}

		}catch(WTException wte)
		{
			wte.printStackTrace();
		}

		return status;
	}
}
