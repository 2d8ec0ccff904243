/*
 * Decides whether an action is shown enabled or hidden by turning the validation context into an
 * object that can hold choices and asking OptionValidatorHelper whether it has any.
 * preValidateAction replaces an Option context with its container reference and a VariantSpec
 * context with the OptionSet that ChoiceComponentHelper finds for it. It then queries the
 * resulting reference only if it is an OptionSet or a WTContainer.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Enables the action only when the context has choices.
 * An Option context is replaced by its container, a VariantSpec context by its OptionSet.
 * The resulting context must be:
 *  1. a container, this is for global
 * 	2. an OptionSet, this is for local
 */
public class ContextHasChoicesFilter extends DefaultSimpleValidationFilter{

	private static final Logger logger = LogR.getLogger(ContextHasChoicesFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		// Starts as HIDDEN, so a context that can't be resolved to a suitable type, or a
		// WTException, hides the action instead of enabling it.
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		
		if (logger.isTraceEnabled())
		{
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria.toString());
			logger.trace("  UIValidationStatus status -> " + status);
		}		
		
		try
		{
			WTReference contextObjRef = validationCriteria.getContextObject();
			@SuppressWarnings("unchecked")
			Class<Persistable> refClass = contextObjRef.getReferencedClass();
			if (Option.class.isAssignableFrom(refClass))
			{
				Option contextOption = (Option) contextObjRef.getObject();
				WTReference containerRef = contextOption.getContainerReference();
				// With a null container reference the Option itself stays the context, which fails
				// the final type check and leaves HIDDEN.
				if (containerRef!=null)
				{
					contextObjRef = containerRef;
					// refClass must be refreshed together with contextObjRef, because the checks
					// below test refClass and not the reference.
					refClass = contextObjRef.getReferencedClass();
				}
			}
			// Checked separately from the Option step, so it applies to whatever context that step
			// produced.
			if (VariantSpec.class.isAssignableFrom(refClass))
			{
				// local interchangeable
				WTReference optionSetRef = ChoiceComponentHelper.getOptionSetRefFromVarSpec(contextObjRef);
				// A null OptionSet reference leaves the VariantSpec as the context, which the
				// final check rejects.
				if (optionSetRef!=null)
				{
					contextObjRef = optionSetRef;
					refClass = contextObjRef.getReferencedClass();
				}
				
			}
			// Only a container, for global choices, or an OptionSet, for local ones, is queried;
			// every other type keeps HIDDEN.
			if (OptionSet.class.isAssignableFrom(refClass) || WTContainer.class.isAssignableFrom(refClass))
			{
				if (OptionValidatorHelper.contextHasChoices(contextObjRef))
				{
					status = UIValidationStatus.ENABLED;
				}
			}
		}
		catch (WTException e)
		{
			// The exception is printed and not rethrown, so the method still returns the status
			// set so far.
			e.printStackTrace();
		}
		return status;
	}
}
