package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.vc.wip.Workable;

/**
 * This is an implementation of the UIValidationFilter interface for validating
 * the edit action for Mapping and Enable rules
 **
 */
public class EditDeleteChoiceRuleActionFilter extends AbstractValidationFilter {

    private static final Logger logger = LogR.getLogger(EditDeleteChoiceRuleActionFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
        // Enabled by default, unlike the sibling filters; only the cases below hide it, and an
        // exception leaves it enabled.
        UIValidationStatus status = UIValidationStatus.ENABLED;
        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + validationKey);
            logger.trace("  validationCriteria -> " + validationCriteria);
            logger.trace("  UIValidationStatus status -> " + status);
        }

        try {
            // pageObject/context object in case of
            // table.
            WTReference wtReference = validationCriteria.getContextObject();
            WTPrincipal user = validationCriteria.getUser().getPrincipal();
            Persistable obj = wtReference.getObject();
            // In versioned object in checked out for other user hide the
            // action
            if (obj instanceof Workable && OptionsClientHelper.isCheckedOutByOthers(validationCriteria, (Workable) obj, user)) {
                // The checkout test runs first and returns at once, before the page object is
                // resolved.
                status = UIValidationStatus.HIDDEN;
                return status;
            }

            Class<?> pageObj = getOcmContextObject(validationCriteria).getReferencedClass();

            // if context object is rule then check if it belongs to OptionSet
            // and
            // the rule is local rule then check if the OptionSet is actual
            // context Object
            if (ChoiceRule.class.isAssignableFrom(wtReference.getReferencedClass())) {
                ChoiceRule rule = (ChoiceRule) obj;
                // On an option set page, a global rule, or a local rule with no option set, is
                // hidden.
                if (OptionSet.class.isAssignableFrom(pageObj)
                        && (!rule.isLocal() || OptionsClientHelper.getOptionSetForChoiceRule(rule) == null)) {
                    status = UIValidationStatus.HIDDEN;
                } else if (ChoiceRule.class.isAssignableFrom(pageObj) && rule.isLocal()
                        && OptionsClientHelper.getOptionSetForChoiceRule(rule) == null) {
                    // Hide the edit action if
                    // rule is local and has no
                    // corresponding optionSet.
                    status = UIValidationStatus.HIDDEN;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null context object, leaves the action ENABLED.
            e.printStackTrace();
        }

        return status;
    }

}
