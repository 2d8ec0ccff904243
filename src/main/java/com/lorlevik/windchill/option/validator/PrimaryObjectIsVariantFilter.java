/*
 * Enables an action only when the primary object of the validation criteria is a WTPart that
 * GenericHelper reports as a variant. Anything else, or a WTException while checking, leaves it
 * hidden. getPrimaryObject is inherited from AbstractValidationFilter.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;

public class PrimaryObjectIsVariantFilter extends AbstractValidationFilter {

	private static final Logger lgr = LogR.getLogger(VariantSpecFilter.class.getName());


	@Override
	public UIValidationStatus preValidateAction(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria)
	{
		UIValidationStatus status = UIValidationStatus.HIDDEN;

		if (lgr.isTraceEnabled()) {
			lgr.trace("  validationKey -> " + validationKey);
			lgr.trace("  validationCriteria -> " + validationCriteria.toString());
			lgr.trace("  UIValidationStatus status -> " + status);
		}
		try
		{
			WTReference primaryObj = getPrimaryObject(validationCriteria);
			Class objClass = primaryObj.getReferencedClass();

			// The referenced class is tested before getObject, so only WTPart references are
			// loaded and cast to Genericizable.
			if (WTPart.class.isAssignableFrom(objClass)) {
				Genericizable part = (Genericizable) primaryObj.getObject();
				if (GenericHelper.isVariant(part ) ) {
					lgr.trace("context object is a variant");
					status =  UIValidationStatus.ENABLED ;

				} 
			}
		}catch(WTException wte)
		{
			// A WTException is printed to standard error, not logged, and the status stays hidden.
			wte.printStackTrace();
		}

		if (lgr.isTraceEnabled()) {
			lgr.trace("  UIValidationStatus status -> " + status);
		}
		return status;
	}


}
