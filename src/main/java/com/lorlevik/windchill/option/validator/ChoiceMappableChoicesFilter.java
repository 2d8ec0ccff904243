/*
 * Enables the action when the object behind the OCM context has choices assigned, as reported by
 * OptionHelper.service.hasAssignedChoices. A VariantSpec is replaced by its ATO navigation filter
 * before the check. Any other ChoiceMappable is checked directly. Otherwise the status stays
 * HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.util.WTException;

public class ChoiceMappableChoicesFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR.getLogger(ChoiceMappableChoicesFilter.class.getName());
	
	/**
	 * (non-Javadoc)
	 *
	 * @see com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter#preValidateAction(com.lorlevik.core.ui.validation.UIValidationKey, com.lorlevik.core.ui.validation.UIValidationCriteria)
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		
		if (logger.isTraceEnabled()) {
		    logger.trace("  validationKey -> " + key);
			logger.trace("  validationCriteria -> " + criteria.toString());
			logger.trace("  UIValidationStatus status -> " + status);
		}
		
		try {
			final WTReference objectRef = getOcmContextObject(criteria);
			final Class<?> clazz = objectRef.getReferencedClass();
			// Stays null when the OCM context object is neither a VariantSpec nor a
			// ChoiceMappable, and is passed on as null.
			ChoiceMappable mappable = null;
			// VariantSpec is tested first, so a VariantSpec that also implements ChoiceMappable is
			// checked through its navigation filter, not through itself.
			if (VariantSpec.class.isAssignableFrom(clazz)) {
				// Check to see if the active ATO Navigation Filter that might have mapped choices that have
				// been assigned to a variable usage in the content item
				final VariantSpec spec = (VariantSpec)objectRef.getObject();
				mappable = DocHelper.service.getATONavigationFilter(spec);
			} else if (ChoiceMappable.class.isAssignableFrom(clazz)) {
				mappable = (ChoiceMappable)objectRef.getObject();
			}
			if (OptionHelper.service.hasAssignedChoices(mappable)) {
				status = UIValidationStatus.ENABLED;
			}
		} catch (WTException wte) {
			// Status changes only after hasAssignedChoices returns true, so any WTException leaves
			// HIDDEN.
			wte.printStackTrace();
		}
		return status;
	}
}
