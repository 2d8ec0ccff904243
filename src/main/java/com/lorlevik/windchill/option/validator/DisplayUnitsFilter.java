/*
 * Hides the units display when the context object is an Option whose quantity of measure is
 * missing or has a null or blank base unit symbol. Every other case returns ENABLED, including
 * context objects that are not an Option. A result set holding the status is built for debug
 * logging, but only the status is returned.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Option;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.units.display.QuantityOfMeasure;

/**
 * This filter action determines whether to display units on this page or not.
 * They are to be hidden when QOM is empty or no baseUnitSymbol
 */

public class DisplayUnitsFilter extends DefaultSimpleValidationFilter {
    private static final Logger logger = LogR.getLogger(DisplayUnitsFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey uiValidationKey, UIValidationCriteria uiValidationCriteria) {
        logger.debug("ENTERING NumericChoiceValueValidator.performNumericChoiceValueValidation");

        // The result set only feeds the debug log below; callers see just the returned status.
        UIValidationResultSet uiResultSet = UIValidationResultSet.newInstance();
        UIValidationStatus uiStatus = UIValidationStatus.ENABLED;

        WTReference pageObject = uiValidationCriteria.getContextObject();
        if (Option.class.isAssignableFrom(pageObject.getReferencedClass())) {

            Option option = (Option) pageObject.getObject();
            QuantityOfMeasure qom = option.getQom();
            // The checks short-circuit, so getBaseUnitSymbol runs only on a non-null qom. A symbol
            // of only spaces counts as blank after trim, so "  " hides units just as null does.
            if (qom == null || qom.getBaseUnitSymbol() == null || qom.getBaseUnitSymbol().trim().isEmpty())
                uiStatus = UIValidationStatus.HIDDEN;
        }

        UIValidationResult uiResult = UIValidationResult.newInstance(uiValidationKey, uiStatus, pageObject);

        uiResultSet.addResult(uiResult);

        if (logger.isDebugEnabled()) {
            logger.debug("RETURNING " + uiResultSet);
            logger.debug("EXITING NumericChoiceValueValidator.performNumericChoiceValueValidation");
        }
        return uiStatus;
    }
}
