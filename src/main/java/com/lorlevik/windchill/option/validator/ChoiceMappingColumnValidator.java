/*
 * Validates a per-row table column. Only a column whose component ID equals
 * CHOICE_MAPPING_IN_IFO_PAGE can be ENABLED, and only when the row's context object is a Choice
 * that OptionsClientHelper.isChoiceMapped reports as mapped. Every other row or column gets
 * DISABLED, not HIDDEN, so the cell is still rendered. Each call returns a result set holding one
 * result for the given key.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Validates whether the Mapping column, which is independent for each row, should be enabled.  
 */
public class ChoiceMappingColumnValidator extends DefaultUIComponentValidator {

	
	private static final Logger logger = LogR.getLogger(ChoiceMappingColumnValidator.class.getName());
	/**
	 * Compared with equals, so the component ID must match exactly, including case.
	 */
	private static final String CHOICE_MAPPING_IN_IFO_PAGE = "choiceMappingsInInfo"; //$NON-NLS-1$
	
	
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
		// DISABLED is the fallback, unlike the HIDDEN default of the action filters in this
		// package.
		UIValidationStatus status = UIValidationStatus.DISABLED;
		if (columnName.equals(CHOICE_MAPPING_IN_IFO_PAGE)) {
			final Persistable context = uivalidationcriteria.getContextObject().getObject();
			if (logger.isTraceEnabled()) {
				// Guards only the trace output. A null context fails the instanceof test below and
				// stays DISABLED.
				final String className = context == null ? "null" : context.getClass().getName(); //$NON-NLS-1$
				logger.trace("    context object -> " + context + " of type " + className); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (context instanceof Choice) {
				final Choice choice = (Choice)context;
				if (OptionsClientHelper.isChoiceMapped(choice)) {
					status = UIValidationStatus.ENABLED;
				}
			}
		}
		// One result per key. The row-independent decision is encoded entirely in the status
		// passed here.
		uivalidationresultlist.addResult(UIValidationResult.newInstance(uivalidationkey, status));
		return uivalidationresultlist;
	}

	
	
}
