/*
 * Controls an attribute's visibility for a variant specification. populateResultSet starts from
 * ATTR_HIDDEN and switches to ENABLED only for a VariantSpec that is standalone or product-family
 * organized and whose navigation criteria carry an ATONavigationFilter with an option set.
 * hasOptionSet scans the filters, and any other context keeps the hidden status.
 */
package com.lorlevik.windchill.option.variant.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Collection;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.filter.NavigationCriteria;
import wt.log4j.LogR;

/**
 * For detecting if the VariantSpec has an Option Set assigned.
 */
public class OptionSetOfVariantFilter extends DefaultUIComponentValidator {

    private static final Logger logger = LogR.getLogger(OptionSetOfVariantFilter.class.getName());

    /**
     * Sets to enabled if the context object has an option set assigned.
     *
     * @param validationKey
     *            the validation key
     * @param validationCriteria
     *            the validation criteria
     * @param currentStatus
     *            the current status
     *
     * @return UIValidationResultSet
     */
    protected UIValidationResultSet populateResultSet(UIValidationKey validationKey, UIValidationCriteria validationCriteria,
            UIValidationStatus currentStatus) {

        logger.debug("Entering OptionSetOfVariantFilter.populateResultSet()");

        if (logger.isTraceEnabled()) {
            logger.trace("validationKey -> " + validationKey);
            logger.trace("validationCriteria -> " + validationCriteria.toString());
        }

        // Callers get this hidden default for non-VariantSpec contexts and for specs that fail
        // either check below.
        UIValidationResult uiResult = UIValidationResult.newInstance(validationKey, UIValidationStatus.ATTR_HIDDEN);

        UIValidationResultSet resultSet = UIValidationResultSet.newInstance(uiResult);

        WTReference ref = validationCriteria.getContextObject();

        // getObject is only called once the reference is known to point at a VariantSpec, so the
        // cast below cannot fail.
        if (VariantSpec.class.isAssignableFrom(ref.getReferencedClass())) {
            VariantSpec variantSpec = (VariantSpec) ref.getObject();

            if (logger.isTraceEnabled()) {
                logger.trace("Context object is VariantSpec --> " + variantSpec);
            }

            if (variantSpec.isStandalone() || variantSpec.isProductFamilyOrganized()) {
                // only if the variant spec is standalone or product family organized

                if (hasOptionSet(variantSpec)) {
                    logger.trace("VariantSpec has Option Set.");
                    // Only the status of the result already placed in the set is changed; no
                    // second result is added.
                    uiResult.setStatus(UIValidationStatus.ENABLED);
                }
            }

        }

        logger.debug("Exiting OptionSetOfVariantFilter.populateResultSet()");

        return resultSet;
    }

    /**
     * Returns true at the first ATONavigationFilter whose option set is non-null. Null criteria,
     * no such filters, or filters that all lack an option set give false.
     */
    private boolean hasOptionSet(VariantSpec variantSpec) {

        NavigationCriteria criteria = variantSpec.getNavigationCriteria();

        if (criteria != null) {
            // getFiltersByClass returns a raw Collection, which is why the loop below casts it to
            // ATONavigationFilter elements.
            Collection filters = criteria.getFiltersByClass(ATONavigationFilter.class);

            if (filters != null && !filters.isEmpty()) {
                for (ATONavigationFilter filter : (Collection<ATONavigationFilter>) filters) {
                    //if one filter has a value return true
                    if (filter.getOptionSet() != null)
                        return true;
                }
            }
        }

        return false;
    }
}
