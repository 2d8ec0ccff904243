package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * This is an implementation of the UIValidationFilter class for validating the
 * add new group action in tree table
 **
 */
public class CreateGroupActionFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR
			.getLogger(CreateGroupActionFilter.class.getName());
	private static final String TREE_TABLE_ID = "optionmanager.mvc.treetable";
	private static final String OCM = "optionmanager";

	/**
	 * pre-validation checks to make action visible in tree table view
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey,
			UIValidationCriteria validationCriteria) {
		// Hidden by default; only a tree-table or option-manager context can enable the action.
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
			logger.trace("  UIValidationStatus status -> " + status);
		}

		// Creating/editing choice group is only allowed from tree table.
		String tableID = validationCriteria.getTextParameter("tableID");
		String context = validationCriteria.getTextParameter("context");

		// Either condition is enough: an exact tableID match, or a context containing
		// "optionmanager" anywhere in it. Null parameters leave the action hidden.
		if ((tableID != null && tableID.equals(TREE_TABLE_ID))
				|| (context != null && context.contains(OCM))) {
			status = UIValidationStatus.ENABLED;
		}

		return status;
	}
}
