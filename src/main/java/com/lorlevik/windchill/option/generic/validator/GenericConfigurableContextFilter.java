/*
 * Validation filter that enables an action only when its target object is genericizable and
 * GenericHelper reports it configurable, and hides the action otherwise. The target is the page
 * object, unless the "context" text parameter parses to a context with a primary oid, in which
 * case that oid's reference is used instead. A WTException while resolving or checking the object
 * is printed, and the status stays HIDDEN.
 */
package com.lorlevik.windchill.option.generic.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmContext;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.util.WTException;

public class GenericConfigurableContextFilter extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(GenericConfigurableContextFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {

        // Starts as HIDDEN, and every path that fails a check or throws keeps this value.
        UIValidationStatus status = UIValidationStatus.HIDDEN;

        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + validationKey);
            logger.trace("  validationCriteria -> " + validationCriteria);
            logger.trace("  UIValidationStatus status -> " + status);
        }

        try {

            WTReference wtRef = getPrimaryObject(validationCriteria);
            // The referenced class is checked before getObject is called, so an object is loaded
            // only when it can be cast to Genericizable.
            Class refClass = wtRef.getReferencedClass();
            if (Genericizable.class.isAssignableFrom(refClass)) {
                Genericizable g = (Genericizable) wtRef.getObject();
                if (GenericHelper.isConfigurable(g)) {
                    status = UIValidationStatus.ENABLED;
                }
            }
        } catch (WTException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static WTReference getPrimaryObject(UIValidationCriteria validationCriteria) throws WTException {
        // The page object is the fallback. It is replaced only when a context exists and that
        // context has a non-null primary oid.
        WTReference wtRef = validationCriteria.getPageObject();
        NmContext context = getContext(validationCriteria);
        if (context != null) {
            NmOid primaryOid = context.getPrimaryOid();
            if (primaryOid != null) {
                wtRef = primaryOid.getWtRef();
            }
        }
        return wtRef;
    }

    public static NmContext getContext(UIValidationCriteria validationCriteria) throws WTException {
        NmContext context = null;
        String contextStr = validationCriteria.getTextParameter("context");
        // Null, empty, or "none" after trimming mean no context. Emptiness is tested before
        // trimming, so a string of only spaces passes both checks and reaches fromString.
        if (contextStr != null && !contextStr.isEmpty() && !"none".equals(contextStr.trim())) {
            context = NmContext.fromString(contextStr);
        }
        return context;
    }

}
