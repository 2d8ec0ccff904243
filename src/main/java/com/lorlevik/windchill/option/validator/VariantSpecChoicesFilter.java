/*
 * Enables the variant spec choices action only when the context object is a VariantSpec whose ATO
 * navigation filter has an option set. Every other case, including any exception, returns HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

public class VariantSpecChoicesFilter extends AbstractValidationFilter {

	private static final Logger lgr = LogR.getLogger(VariantSpecChoicesFilter.class.getName());

	public VariantSpecChoicesFilter() {
	}
	
	
	

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		// HIDDEN is the default, so every path that does not reach the option set check keeps the
		// action hidden.
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		try {
			WTReference ref = validationCriteria.getContextObject();
			// The referenced class is checked before the object is loaded, so the cast below only
			// runs for VariantSpec references.
			Class<?> referencedClass = ref.getReferencedClass();
		
			if (lgr.isTraceEnabled()) {
				lgr.trace("  validationKey -> " + validationKey);
				lgr.trace("  validationCriteria -> " + validationCriteria.toString());
				lgr.trace("  UIValidationStatus status -> " + status);
			}
			if (VariantSpec.class.isAssignableFrom(referencedClass)) {
				VariantSpec variantSpec = (VariantSpec) ref.getObject();
				ATONavigationFilter filter = DocHelper.service.getATONavigationFilter(variantSpec);
				// Both the filter and its option set must be present; a filter without an option
				// set still hides the action.
				if(filter != null && filter.getOptionSet() != null){
					status = UIValidationStatus.ENABLED;
				}
			}
			if (lgr.isTraceEnabled()) {
				lgr.trace("  UIValidationStatus status -> " + status);
			}
		} catch (Exception e) {
			// ENABLED is only assigned after every lookup has succeeded, so an exception from a
			// lookup always leaves the action hidden.
			e.printStackTrace();
		}
		return status;
	}
}
