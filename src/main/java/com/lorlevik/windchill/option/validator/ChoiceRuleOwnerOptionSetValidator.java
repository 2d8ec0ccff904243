/*
 * Validates a per-row table column. The cell for the component ID "choiceRuleOwnerOptionSet" is
 * ENABLED only when the row's context object is a ChoiceRule whose isLocal() is true. Every other
 * row, and any other column, gets HIDDEN. Each call returns a result set holding one result for
 * the given key.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Validates whether the rule owner option set column, which is independent for each row, should be enabled.  
 */
public class ChoiceRuleOwnerOptionSetValidator extends DefaultUIComponentValidator {

	
	
	private static final Logger logger = LogR.getLogger(ChoiceRuleOwnerOptionSetValidator.class.getName());

	
	
	/**
	 * (non-Javadoc)
	 *
	 * @see com.lorlevik.core.ui.validation.UIComponentValidator#performLimitedPreValidation(com.lorlevik.core.ui.validation.UIValidationKey,
	 *      com.lorlevik.core.ui.validation.UIValidationCriteria, java.util.Locale)
	 */
	public UIValidationResultSet performLimitedPreValidation(final UIValidationKey uivalidationkey,
			final UIValidationCriteria uivalidationcriteria, final Locale theLocale) throws WTException {
		logger.debug("performFullPreValidation()");
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + uivalidationkey);
			logger.trace("  validationCriteria -> " + uivalidationcriteria.toString());
		}
		final String columnName = uivalidationkey.getComponentID();
		if (logger.isTraceEnabled()) {
			logger.trace("  columnName = " + columnName);
		}
		final UIValidationResultSet uivalidationresultlist = UIValidationResultSet.newInstance();
		// HIDDEN is the default, so non-local rules, rows that are not rules and unmatched column
		// IDs all hide the cell.
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		// The literal must match the component ID exactly.
		if (columnName.equals("choiceRuleOwnerOptionSet")) {
			final Persistable context = uivalidationcriteria.getContextObject().getObject();
			if (logger.isTraceEnabled()) {
				// Guards only the trace output. A null context fails the instanceof test and stays
				// HIDDEN.
				final String className = context == null ? "null" : context.getClass().getName(); //$NON-NLS-1$
				logger.trace("    context object -> " + context + " of type " + className); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (context instanceof ChoiceRule) {
				final ChoiceRule rule = (ChoiceRule)context;
				// For example, a local rule gets ENABLED, and a rule owned elsewhere keeps HIDDEN.
				if (rule.isLocal()) {
					status = UIValidationStatus.ENABLED;
				}
			}
		}
		// Exactly one result is added, keyed by the incoming validation key.
		uivalidationresultlist.addResult(UIValidationResult.newInstance(uivalidationkey, status));
		return uivalidationresultlist;
	}

	
	
}
