package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * The Validator class that performs the validation for
 * Option Choice Set Single Choice Selection Object.
 *
 */
public class EditSingleChoiceSelectionValidator extends DefaultUIComponentValidator
{
    private static final Logger logger = LogR.getLogger(EditSingleChoiceSelectionValidator.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public UIValidationResultSet performLimitedPreValidation(UIValidationKey validationKey,
                                                             UIValidationCriteria validationCriteria,
                                                             Locale locale)
        throws WTException
    {
        if ( logger.isDebugEnabled() ) {
            logger.debug( "ENTERING EditSingleChoiceSelectionValidator.performLimitedPreValidation" );
            logger.debug( "validationKey -> " + validationKey );
            logger.debug( "validationCriteria -> " + validationCriteria );
        }

        // The returned set always holds exactly one result, for this validation key.
        UIValidationResultSet validationResultSet = performEditDataValueValidation(validationKey,
                                                                                   validationCriteria,
                                                                                   locale);

        if ( logger.isDebugEnabled() ) {
            logger.debug( "RETURNING " + validationResultSet );
            logger.debug( "EXITING EditSingleChoiceSelectionValidator.performLimitedPreValidation" );
        }

        return validationResultSet;
    }

    /**
     * Performs limited pre-validation for hiding 'Edit single choice selection' action for Numeric Options.
     * @param validationKey specifies the unique name of the object being validated and the @component@event
     * combination to be used as the string that to identify it to the validation framework.
     * @param validationCriteria provides context for use in performing the validation
     * @param locale user's locale
     *
     * @return A <code>UIValidationResultSet</code> object containing the results of the validation performed
     */
    private UIValidationResultSet performEditDataValueValidation(UIValidationKey validationKey,
                                                                 UIValidationCriteria validationCriteria,
                                                                 Locale locale)
    {
        logger.debug("ENTERING EditSingleChoiceSelectionValidator.performEditDataValueValidation");

        UIValidationResultSet validationResultSet = UIValidationResultSet.newInstance();

        // A missing context object is allowed. The action then stays enabled, and the result
        // carries a null reference.
        WTReference ref = validationCriteria.getContextObject();

        Persistable objectByOid = null;
        if (ref != null) {
            objectByOid = ref.getObject();
        }

        UIValidationStatus status = UIValidationStatus.ENABLED;

        // Hidden only when the component is in EDIT mode and the context is an Option with numeric
        // data type. Any other mode, object type or data type leaves it enabled.
        if (validationCriteria.getComponentMode().equals(ComponentMode.EDIT) && (objectByOid instanceof Option)) {
            Option option = (Option) objectByOid;
            if (option.getOptionDataType().equals(OptionDataType.NUMERIC)) {
                status = UIValidationStatus.HIDDEN;
            }
        }

        // The result carries the context reference, so the status is tied to that object.
        validationResultSet
            .addResult(UIValidationResult.newInstance(validationKey, status, ref));

        if (logger.isDebugEnabled()) {
            logger.debug("RETURNING " + validationResultSet);
            logger.debug("EXITING EditSingleChoiceSelectionValidator.performEditDataValueValidation");
        }

        return validationResultSet;
    }
}
