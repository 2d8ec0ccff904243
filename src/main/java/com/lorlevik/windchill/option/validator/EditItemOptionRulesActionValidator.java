/*
 * Validates submission of the edit item option rules form and denies it with localized feedback
 * when the selection is unsuitable. validateFormSubmission starts from PERMITTED, first rejects an
 * empty selection for the editMultiObjects action, and then passes the selected rows to
 * doValidateOptionSets. That helper walks the rows in order. It requires each part to sit in a
 * container with configurable parts enabled, and every part to share one assigned option set that
 * supports item choice filtering. It stops at the first problem and returns its message. Both
 * checks can fail in one call, and each adds its own FAILURE message.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationFeedbackMsg;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class checks if all the item object are option manageable items
 *
 */
public class EditItemOptionRulesActionValidator extends DefaultUIComponentValidator {
    private static final Logger logger = LogR.getLogger(EditItemOptionRulesActionValidator.class.getName());

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
    private static final String RESOURCE_UTIL = "com.lorlevik.netmarkets.util.utilResource";

    /**
     * Validations performed on editItemOptionRules action submission.
     * @throws WTException if any unexpected error occurs during validations.
     */
    @Override
    public UIValidationResult validateFormSubmission(
        UIValidationKey validationKey,
        UIValidationCriteria validationCriteria,
        Locale locale)
        throws WTException
    {
        if ( logger.isTraceEnabled() ) {
            logger.debug( "ENTERING EditItemOptionRulesActionValidator.validateFormSubmission" );
            logger.trace( "  validtionKey -> " + validationKey );
            logger.trace( "  validationCriteria -> " + validationCriteria );
        }
        
        // Each failing check below sets DENIED and appends a message rather than replacing earlier
        // ones.
        UIValidationResult validationResult = UIValidationResult.newInstance(validationKey, UIValidationStatus.PERMITTED);
        String errorMessage = null;

        List<?> selectableList = validationCriteria.getSelected();
        // Editing multiple objects requires at least one selected object.
        Map<?,?> actionParams = validationCriteria.getParameterMap();

        // Parameter map values are arrays, so only the first element of actionName is compared,
        // and a missing parameter skips the empty-selection check.
        Object[] actionNameParam = (Object[]) actionParams.get("actionName");

        if ((selectableList.isEmpty()) && (actionNameParam != null) && "editMultiObjects".equals(actionNameParam[0])) {
            errorMessage = WTMessage.getLocalizedMessage(RESOURCE_UTIL, "43", null, locale);
            validationResult.setStatus(UIValidationStatus.DENIED);
            UIValidationFeedbackMsg feedbackMsg = UIValidationFeedbackMsg.newInstance(errorMessage, FeedbackType.FAILURE);
            validationResult.addFeedbackMsg(feedbackMsg);
        }

        // Runs even when the first check has denied. On an empty list it loops zero times and
        // returns null, so no second message is added.
        errorMessage = doValidateOptionSets(selectableList, locale);
        if (errorMessage != null) {
            validationResult.setStatus(UIValidationStatus.DENIED);
            UIValidationFeedbackMsg feedbackMsg = UIValidationFeedbackMsg.newInstance(errorMessage, FeedbackType.FAILURE);
            validationResult.addFeedbackMsg(feedbackMsg);
        }

        if ( logger.isTraceEnabled() ) {
            logger.debug( "EXITING EditItemOptionRulesActionValidator.validateFormSubmission" );
            logger.trace( "  validtionKey -> " + validationKey );
            logger.trace( "  validationCriteria -> " + validationCriteria );
        }
        
        return validationResult;
    }

    /**
     * perform the qualifying validation for the Items Selected
     *
     * @param  - List of Selected object in a collection.
     * @return - String message indicating the validation result.
     */
    private String doValidateOptionSets(List<?> selectableList, Locale locale) throws WTException {
        // A null result means every inspected row passed. The first error found ends the loop, so
        // at most one message comes back.
        String errorMessage = null;
        OptionSet previousOptionSet = null;
        for (Object selectable : selectableList) {
            NmContext context = NmContext.fromString(selectable.toString());
            NmOid oid = context.getTargetOid();

            // Rows without a target oid, or whose oid is an NmSimpleOid, are skipped rather than
            // rejected.
            if (oid == null || oid instanceof NmSimpleOid) {
                continue;
            }

            WTReference ref = oid.getWtRef();
            if (WTPart.class.isAssignableFrom(ref.getReferencedClass())) {
                WTPart item = (WTPart) ref.getObject();

                // Only Enable Configurable Parts support Edit Item Choice rules action and do not
                // support partial add and edit association functionalities
                boolean isConfigurablePart = OptionHelper.isEnableConfigurableParts(item.getContainerReference());
                if (!isConfigurablePart) {
                    errorMessage = WTMessage.getLocalizedMessage(RESOURCE, "ENABLECONFIGPARTSPREF_ERRORMESSAGE", null, locale);
                    // Returns directly instead of breaking, which has the same effect: the scan
                    // ends with this message.
                    return errorMessage;
                }

                ObjectReference itemRef = ObjectReference.newObjectReference(item);
                // The option set assigned to the part is looked up for each row, and a part with
                // no assignment yields null and fails below.
                OptionSet currentOptionSet = OptionHelper.service.getAssignedOptionSet(itemRef, null).getOptionSetValue(itemRef);

                if (currentOptionSet == null) {
                    errorMessage = WTMessage.getLocalizedMessage(RESOURCE, "OPTIONSET_NOT_REG_ERROR_MESSAGE", null, locale);
                    break;
                }

                // The first part that has an option set fixes the reference set, and only that set
                // is checked for item choice filtering, since later parts must equal it. For
                // example, parts A and B both on set S pass, while A on S and B on T fail with the
                // mismatch message.
                if (previousOptionSet == null && currentOptionSet != null) {
                    previousOptionSet = currentOptionSet;
                    // The option set must have Item Choice Filtering enabled.
                    if (!previousOptionSet.isSupportItemChoiceFiltering()) {
                        errorMessage = WTMessage.getLocalizedMessage(RESOURCE, "EDIT_ITEM_CHOICE_ERROR_MESSAGE", null, locale);
                        break;
                    }

                } else if (previousOptionSet != null) {
                    if (!previousOptionSet.equals(currentOptionSet)) {
                        errorMessage = WTMessage.getLocalizedMessage(RESOURCE, "EDITITEMOPTIONRULES_ERRORMESSAGE", null, locale);
                        break;
                    }
                }

            } else {
                // Any selection whose oid does not reference a WTPart rejects the whole
                // submission.
                errorMessage = WTMessage.getLocalizedMessage(RESOURCE, "INVALID_OBJECT_SELECTION", null, locale);
                break;
            }
        }
        return errorMessage;
    }
}
