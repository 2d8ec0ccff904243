/*
 * Shows the action only when the reference from getOcmContextObject points to a VariantSpec or one
 * of its subtypes. The status starts as ENABLED. A WTException raised while resolving the
 * reference is printed, and the action stays enabled.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * UIValidationFilter implementation that enables the action only for VariantSpec context objects.
 */
public class VariantSpecFilter extends AbstractValidationFilter {

    private static final Logger lgr = LogR.getLogger(VariantSpecFilter.class.getName());

    public VariantSpecFilter() {
    }

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {

        // Unlike the other filters, the default is ENABLED, so a WTException during the lookup
        // leaves the action visible.
        UIValidationStatus status = UIValidationStatus.ENABLED;
        if (lgr.isTraceEnabled()) {
            lgr.trace("  validationKey -> " + validationKey);
            lgr.trace("  validationCriteria -> " + validationCriteria.toString());
            lgr.trace("  UIValidationStatus status -> " + status);
        }

        try {
            WTReference ocmCompRef = getOcmContextObject(validationCriteria);
            Class<?> referencedClass_ = ocmCompRef.getReferencedClass();
            // isAssignableFrom also accepts subtypes of VariantSpec; any other class hides the
            // action.
            status = VariantSpec.class.isAssignableFrom(referencedClass_) ? UIValidationStatus.ENABLED
                    : UIValidationStatus.HIDDEN;

        } catch (WTException e) {
            e.printStackTrace();
        }
        if (lgr.isTraceEnabled()) {
            lgr.trace("  UIValidationStatus status -> " + status);
        }
        return status;
    }

}
