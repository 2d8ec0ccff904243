/*
 * Checks a submitted expression against its option set and reports the outcome as a feedback
 * message. The private helpers read form parameters to work out three things: the context object,
 * the option set and the expression data. These are passed to the expression service's
 * validateExpression. Any exception becomes ERROR feedback carrying the exception's localized
 * text. Otherwise the INFO message is the localized no-error text. The result status is DENIED for
 * both outcomes, so only the message tells success from failure.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationFeedbackMsg;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.form.ExpressionFormProcessorHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ExpressionData;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Validates the submitted expression and reports the result as a feedback message.
 */
public class ValidateExpressionAction extends DefaultUIComponentValidator {
    /**
     * Resource bundle used to look up the localized no-error message.
     */
    private static String RESOURCE = optionResource.class.getName();

    /**
     * Shared factory that turns oid strings from the form into references in getContextObject.
     */
    private static final ReferenceFactory factory = new ReferenceFactory();
    private static final Logger logger = LogR.getLogger(ValidateExpressionAction.class.getName());

    @Override
    public UIValidationResult validateFormSubmission(UIValidationKey validationKey, UIValidationCriteria criteria, Locale locale) throws WTException {
        String msgString = "";
        FeedbackType feedbackType = FeedbackType.INFO;
        // The no-error text is the default; it is replaced only in the catch block.
        msgString = WTMessage.getLocalizedMessage(RESOURCE, "VALIDATION_MESSAGE_NOERROR", null, locale);
        try {
            WTContainerRef  container = criteria.getInvokedFromContainer();
            WTReference contextObj = this.getContextObject(criteria);
            if (logger.isDebugEnabled()) {
                logger.debug(" context object  ...." + contextObj);
            }
            OptionSet optionSet = this.getAssignedOptionSet(criteria, locale);
            if (logger.isDebugEnabled()) {
                logger.debug(" optionset   ...." + optionSet);
            }
            ExpressionData spec = this.getExpressionData(criteria);
            if (logger.isDebugEnabled()) {
                logger.debug(" expressionSpec   ...." + spec);
            }
            // The spec is null when expression_type is neither Basic nor Advanced; no validation
            // then runs and the no-error message is returned.
            if (spec != null) {
                @SuppressWarnings("unchecked")
				WTCollection contextObjects = new WTHashSet();
                contextObjects.add(contextObj.getObject());
               ExpressionHelper.service.validateExpression(contextObjects,
                        spec,
                        optionSet,
                        container,
                        true);
            }
        } catch (Exception e) {
             // A WTException is localized with the request locale; other exceptions use their own
             // getLocalizedMessage.
             if (e instanceof WTException) {
                msgString = ((WTException)e).getLocalizedMessage(locale);
            } else {
                msgString = e.getLocalizedMessage();
            }
            feedbackType = FeedbackType.ERROR;
         } 

        UIValidationFeedbackMsg msg = UIValidationFeedbackMsg.newInstance(msgString, feedbackType);
        // DENIED is used whether or not validation failed; the feedback type and text carry the
        // outcome.
        UIValidationResult result = UIValidationResult.newInstance(validationKey, UIValidationStatus.DENIED, msg);
        if (logger.isDebugEnabled()) {
            logger.debug(" fbmessage                ....>" + msg.getMessageText());
            logger.debug(" fbmessage.FeedbackType   ....>" + msg.getMessageType());
            logger.debug(" result                   ....>" + result);
        }
        return result;
    }


    /**
     * Starts from the criteria's context object. For Uses or Occurrences it replaces that object
     * with a reference built from the soid parameter, or from selectedUsages when soid is absent.
     */
    private WTReference getContextObject(UIValidationCriteria criteria)throws Exception {
       WTReference contextObj = null;
       String expressionType = criteria.getTextParameter("assignedTo");
        //context object
       contextObj = criteria.getContextObject();
       if ("Uses".equals(expressionType) || "Occurrences".equals(expressionType)) {
            String oid = criteria.getTextParameter("soid");
            if (oid == null) {
                oid = criteria.getTextParameter("selectedUsages");
            }
           // A missing parameter becomes an empty string, so the split below never sees null.
           oid = oid == null ? "" : oid.trim();
           // Each semicolon-separated entry replaces the previous reference, so the last entry
           // wins; for "a;b" the result is the reference for b.
           for (String s : oid.split(";")) {
               s = s.trim();
                contextObj = factory.getReference(s);
            }
        }
        return contextObj;
    }
    
	    
    /**
     * Returns basic or advanced expression data depending on expression_type, and null for any
     * other value.
     */
    private ExpressionData getExpressionData(UIValidationCriteria criteria)throws Exception {
       ExpressionData  spec = null;
       String expressionTypeName = criteria.getTextParameter("expression_type");
       // Only surrounding whitespace is ignored; the match with Basic or Advanced is
       // case-sensitive.
       expressionTypeName =  expressionTypeName == null ? "" :  expressionTypeName.trim();
        if ("Basic".equals(expressionTypeName)) {
            spec = ExpressionFormProcessorHelper.getBasicExpressionData(criteria);
           } else if ("Advanced".equals(expressionTypeName)) {
            spec = ExpressionFormProcessorHelper.getAdvancedExpressionData(criteria);
        }
        return spec;
    }
    

    /**
     * Returns the option set from the choice component delegate for delegated cases, from the
     * option service for Item, and null otherwise.
     */
    private OptionSet getAssignedOptionSet(final UIValidationCriteria criteria, Locale locale) throws Exception{
        OptionSet optionSet = null;
        WTReference contextObj = null;
        String expressionType = criteria.getTextParameter("assignedTo");
        contextObj= criteria.getContextObject();
        Class<?> contextObjClass = null;
        // A missing context object leaves the class null, which isDelegated treats as not an
        // independent assigned expression.
        if(contextObj != null){
        	contextObjClass = contextObj.getReferencedClass();
        }
        // Delegation is checked first, so an independent assigned expression uses the delegate
        // even when assignedTo is Item.
        if (VisibilityCheck.isDelegated(expressionType, contextObjClass)) {
            optionSet = ChoiceComponentUtility.getOptionSetDelegateResult(criteria).getOptionSet();
        } else if ("Item".equals(expressionType)) {
            optionSet = OptionHelper.service.getAssignedOptionSet(criteria.getContextObject(), null).getOptionSet();
        }
       return optionSet;
    }

    /**
     * Holds the rule that decides which expressions take their option set from the delegate.
     */
    private static final class VisibilityCheck {
        private VisibilityCheck() {
        }

        // Usages, occurrences and independent assigned expressions take their option set from the delegate.
        static boolean isDelegated(String expressionType, Class<?> contextObjClass) {
            // The null check stops isAssignableFrom from being called with null, which would
            // throw.
            return "Uses".equals(expressionType) || "Occurrences".equals(expressionType) ||
            		(contextObjClass != null && IndependentAssignedExpression.class.isAssignableFrom(contextObjClass));
        }
    }


}
