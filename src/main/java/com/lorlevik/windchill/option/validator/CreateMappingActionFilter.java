/*
 * Decides whether the createChoiceMapping action appears for a choice row. It starts HIDDEN and
 * becomes ENABLED only when the choice has no mapping rules in the current scope. The scope comes
 * from the OCM page object: a container selects global rules, and an option set selects that set's
 * local rules. Any other page object leaves the action hidden. Rules are fetched through the
 * options client service, and any exception is printed and leaves the status HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;

/**
 * This is an implementation of the UIValidationFilter interface for validating
 * the add new mapping action
 **
 */
public class CreateMappingActionFilter extends AbstractValidationFilter {

    private static final Logger logger = LogR.getLogger(CreateMappingActionFilter.class.getName());

    /**
     * pre-validation checks to make action visible
     */
    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
        // Because the default is HIDDEN, every early return and every exception path hides the
        // action.
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + validationKey);
            logger.trace("  validationCriteria -> " + validationCriteria);
            logger.trace("  UIValidationStatus status -> " + status);
        }

        // Get Action id
        String actionId = validationKey.getComponentID();
        // Page Object/Context Object in case of table.
        WTReference wtReference = validationCriteria.getContextObject();

        try {
            // Get ocm page or container
            WTReference pageObj = getOcmContextObject(validationCriteria);
            // ALL is only a starting value: every path that continues sets GLOBAL or LOCAL, and
            // any other page class returns early.
            ChoiceRuleScope scope = ChoiceRuleScope.ALL;
            if (WTContainer.class.isAssignableFrom(pageObj.getReferencedClass()))
                scope = ChoiceRuleScope.GLOBAL;
            else if (OptionSet.class.isAssignableFrom(pageObj.getReferencedClass()))
                scope = ChoiceRuleScope.LOCAL;
            else
                return status;

            // Any other action id, or a context object that is not a Choice, skips the rule lookup
            // and keeps HIDDEN.
            if ("createChoiceMapping".equals(actionId)
                    && Choice.class.isAssignableFrom(wtReference.getReferencedClass())) {

                OptionSet option = null;
                WTSet rules = null;
                Choice sourceChoice = (Choice) wtReference.getObject();

                // Global scope queries rules on the source choice alone. Local scope also needs
                // the option set taken from the page object, whose class was checked above, so the
                // cast holds.
                if (scope.equals(ChoiceRuleScope.GLOBAL)) {
                    rules = OptionsClientHelper.service.getGlobalIncludeEnableRuleOnSourceChoice(sourceChoice,
                            ChoiceMapping.class);
                } else {
                    option = (OptionSet) pageObj.getObject();
                    rules = OptionsClientHelper.service.getLocalRulesOnSourceChoiceForOptionSet(option, sourceChoice,
                            ChoiceMapping.class);
                }

                // if choice does not have any mapping
                // allow for creating mappings on choice
                if (rules.size() == 0) {
                    // An empty rule set means the choice has no mapping yet. For example, size 0
                    // enables creation, while a single existing mapping keeps the action hidden.
                    status = UIValidationStatus.ENABLED;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

}
