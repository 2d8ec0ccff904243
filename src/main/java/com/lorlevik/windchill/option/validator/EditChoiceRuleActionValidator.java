/*
 * Denies the edit action for a choice rule selected on an option-set page when the option service
 * reports that rule as merged into that set. The denial carries an error message naming the rule
 * number. If either reference is null, the context is not a choice rule, the page is not an option
 * set, or the rule is not merged, the default validator decides.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationFeedbackMsg;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Locale;

import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Denies the edit action on choice rules that are merged into the option set.
 *
 */
public class EditChoiceRuleActionValidator extends DefaultUIComponentValidator {
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    @Override
    public UIValidationResult validateSelectedAction(UIValidationKey uiKey, UIValidationCriteria uiCriteria, Locale locale)
            throws WTException {

        WTReference selWtRef = uiCriteria.getContextObject();
        WTReference pageWtRef = uiCriteria.getPageObject();
        // The null checks come before getReferencedClass, so a missing context or page falls
        // through to the default behavior instead of failing.
        if (selWtRef == null || !ChoiceRule.class.isAssignableFrom(selWtRef.getReferencedClass()) || pageWtRef == null
                || !OptionSet.class.isAssignableFrom(pageWtRef.getReferencedClass())) {

            return super.validateSelectedAction(uiKey, uiCriteria, locale);
        }

        ChoiceRule selRule = (ChoiceRule) selWtRef.getObject();
        OptionSet mergedOptionSet = (OptionSet) pageWtRef.getObject();

        // Check if the rule is merged into the optionSet
        boolean isMergedChoiceRule = OptionHelper.service.isMergedChoiceRule(mergedOptionSet, selRule);

        if (isMergedChoiceRule) {
            // The rule number fills the first placeholder of the localized CANNOT_EDIT_MERGED_RULE
            // message.
            String choiceRule = selRule.getNumber();
            String message = WTMessage.getLocalizedMessage(RESOURCE, "CANNOT_EDIT_MERGED_RULE", new Object[] { choiceRule },
                    locale);
            UIValidationFeedbackMsg msg = UIValidationFeedbackMsg.newInstance(message, FeedbackType.ERROR);
            // DENIED with an ERROR feedback message is returned directly, skipping the default
            // validation.
            return UIValidationResult.newInstance(uiKey, UIValidationStatus.DENIED, msg);
        }

        return super.validateSelectedAction(uiKey, uiCriteria, locale);
    }

}
