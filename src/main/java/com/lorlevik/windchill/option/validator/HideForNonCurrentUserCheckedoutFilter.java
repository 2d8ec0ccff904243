/*
 * Hides an action when the context object is a Workable that
 * OptionsClientHelper.isCheckedOutByOthers reports as checked out by someone other than the
 * current user's principal. Objects that are not Workable stay enabled.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.vc.wip.Workable;

public class HideForNonCurrentUserCheckedoutFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR.getLogger(HideForNonCurrentUserCheckedoutFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {

		UIValidationStatus status = UIValidationStatus.ENABLED;

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
			logger.trace("  UIValidationStatus status -> " + status);
		}

		try {
			Persistable workingCopy = validationCriteria.getContextObject().getObject();

			if (workingCopy instanceof Workable) {
				if (
						OptionsClientHelper
								.isCheckedOutByOthers(validationCriteria, (Workable) workingCopy,
										validationCriteria.getUser().getPrincipal())) {
					status = UIValidationStatus.HIDDEN;
				}
			}
		} catch (Exception e) {
			// Any exception, including a failed user or principal lookup, is printed and leaves
			// the action ENABLED.
			e.printStackTrace();
		}

		return status;
	}
}
