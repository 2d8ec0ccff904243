/*
 * Validates actions on the option set info page by the runtime type of the context object, and
 * gives both validation phases the same result because performLimitedPreValidation calls
 * performFullPreValidation. The enabled and hidden cases each build a one-result set here; any
 * other object, including a null one, is left to the default validator's full pre-validation.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Validates actions on the option set info page.
 *
 * Actions are enabled for an option set and hidden for an option set master; any other
 * object falls back to the default validation.
 */
public class OptionSetInfoPageActionValidator extends DefaultUIComponentValidator {

    private static final Logger logger = LogR.getLogger(OptionSetInfoPageActionValidator.class.getName());


    @Override
    public UIValidationResultSet performFullPreValidation( UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale ) throws WTException {

        logger.debug( "OptionSetInfoPageActionValidator.performFullPreValidation()" );
        if ( logger.isTraceEnabled() ) {
            logger.trace( "  validationKey -> " + validationKey );
            logger.trace( "  validationCriteria -> " + validationCriteria.toString() );

        }
        // Dereferences the context reference at once; the resulting persistable may be null, which
        // the trace line and the instanceof tests below handle.
        final Persistable contextObject = validationCriteria.getContextObject().getObject();
        if ( logger.isTraceEnabled() ) {
            // Logs the literal "null" as the type name instead of calling getClass() on a missing
            // object.
            final String className = ( contextObject == null ) ? "null" : contextObject.getClass().getName();
            logger.trace( "    context object -> " + contextObject + " of type "  + className );
        }

        UIValidationResultSet result;

        // instanceof is false for null, so a missing object goes to the final else and the
        // superclass.
        if( contextObject instanceof OptionSet ) {
            result = UIValidationResultSet.newInstance();
            result.addResult( UIValidationResult.newInstance( validationKey, UIValidationStatus.ENABLED ) );
        }
        else if( contextObject instanceof OptionSetMaster ) {
            result = UIValidationResultSet.newInstance();
            result.addResult( UIValidationResult.newInstance( validationKey, UIValidationStatus.HIDDEN ) );
        }
        else {
            // Every other type is validated by the default implementation.
            result = super.performFullPreValidation(validationKey, validationCriteria, locale); 
        }
        return result;
    }


    /**
     * Delegates so that the limited phase gives the same result as the full phase.
     */
    public UIValidationResultSet performLimitedPreValidation( UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale ) throws WTException {
        return performFullPreValidation( validationKey, validationCriteria, locale );
    }


} // OptionSetInfoPageActionValidator
