package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationFeedbackMsg;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.netmarkets.util.utilResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.filter.NavigationCriteria;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This is an implementation of the Delete Navigation Criteria Action Validator
 **/

public class DeleteNavCriteriaActionValidator extends DefaultUIComponentValidator {
    private static final Logger logger = LogR.getLogger(DeleteNavCriteriaActionValidator.class.getName());
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    /**
     * Validates the selected navigation criteria. If the user is the owner of
     * every selected navigation criteria, user is asked to confirm the delete,
     * else validation error message will be displayed
     */
    public UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey validationKey,
            UIValidationCriteria validationCriteria, Locale locale) throws WTException {
        // Returns null when the key or criteria is null. Otherwise the result is a confirmation
        // prompt, or DENIED with an error once a selected criteria is not owned by the user.
        UIValidationResultSet uivrs = null;
        if (validationCriteria != null && validationKey != null) {
            logger.debug("ENTER--> DeleteNavCriteriaActionValidator.validateFormSubmission()");

            if (logger.isTraceEnabled()) {
                logger.trace("  validtionKey -> " + validationKey);
                logger.trace("  validationCriteria -> " + validationCriteria);
            }

            UIValidationStatus status = UIValidationStatus.PROMPT_FOR_CONFIRMATION;
            // Default confirmation text; it is replaced only on denial or on an exception.
            String localizedMsgText = WTMessage.getLocalizedMessage(utilResource.class.getName(), "18", null, locale);

            try {
                List oidList = validationCriteria.getSelected();
                // A null selection skips the ownership loop and still prompts for confirmation.
                if (oidList != null) {

                    Iterator iterator = oidList.iterator();
                    WTUser user = (WTUser) validationCriteria.getUser().getPrincipal();
                    while (iterator.hasNext()) {
                        NmContext nmContext = (NmContext) iterator.next();
                        NavigationCriteria navCriteria = (NavigationCriteria) nmContext.getTargetOid().getRef();

                        // fetch owner information of the nav criteria
                        String owner = navCriteria.getOwnerReference().getName();

                        // check if current user is the owner of the Nav Criteria
                        if (!owner.equals(user.getName())) {
                            // The owner's name must equal the user's name exactly. One
                            // foreign-owned criteria denies the whole multi-select delete, so the
                            // loop stops at the first one.
                            status = UIValidationStatus.DENIED;
                            break;
                        }
                    }
                }

                // set the error message key
                if (status == UIValidationStatus.DENIED) {
                    localizedMsgText = WTMessage.getLocalizedMessage(RESOURCE, "DELETE_NAVCRITERIA_DENIED_MEG", null, locale);
                    List list = new ArrayList(1);
                    UIValidationFeedbackMsg msg = UIValidationFeedbackMsg.newInstance(localizedMsgText, FeedbackType.ERROR);

                    list.add(msg);
                    UIValidationResult uivr = UIValidationResult.newInstance(validationKey, status, null, list);
                    uivrs = UIValidationResultSet.newInstance(uivr);

                    return uivrs;
                }

            } catch (WTException wte) {
                logger.error("Exception in validateSelectedMultiSelectAction", wte);
                // Falls through to the shared result building below, using the exception's message
                // as the text.
                status = UIValidationStatus.DENIED;
                localizedMsgText = wte.getLocalizedMessage();
            }

            // Reached on the confirmation path and after an exception; the ownership-denied path
            // has already returned.
            List list = new ArrayList(1);
            UIValidationFeedbackMsg msg = UIValidationFeedbackMsg.newInstance(localizedMsgText,
                    status == UIValidationStatus.DENIED ? FeedbackType.ERROR : FeedbackType.CONFIRMATION);

            list.add(msg);
            UIValidationResult uivr = UIValidationResult.newInstance(validationKey, status, null, list);
            uivrs = UIValidationResultSet.newInstance(uivr);
        }
        return uivrs;
    }
}
