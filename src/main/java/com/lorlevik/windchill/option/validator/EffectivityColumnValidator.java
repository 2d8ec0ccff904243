/*
 * Decides whether the four effectivity date columns of a table are shown.
 * performLimitedPreValidation compares the column id from the validation key with the choice and
 * option start and end date column ids. It enables the column only when the OCM context object is
 * an option set that supports effectivity on option choices. Every other column id and every other
 * context leaves the column HIDDEN. The result set always holds exactly one result for the key.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * A UIComponentValidator to control the display of columns related to effectivity
 * in the OCM Options to Auto-Select table.
 *
 */
public class EffectivityColumnValidator extends DefaultUIComponentValidator {
   
    private static final Logger logger = LogR.getLogger(EffectivityColumnValidator.class.getName());

    /**
     * Column ids matched against the component id of the validation key.
     */
    private static final String CHOICE_START_DATE_COLUMN = "choiceStartDate";
    private static final String CHOICE_END_DATE_COLUMN = "choiceEndDate";
    private static final String OPTION_START_DATE_COLUMN = "optionStartDate";
    private static final String OPTION_END_DATE_COLUMN = "optionEndDate";

    
    @Override
    public UIValidationResultSet performLimitedPreValidation(
        UIValidationKey   validationKey,
        UIValidationCriteria  validationCriteria,
        Locale            locale )
        throws WTException
    {
        logger.debug( "performFullPreValidation()" );
        
        if ( logger.isTraceEnabled() ) {
            logger.trace( "  validationKey -> " + validationKey );
            logger.trace( "  validationCriteria -> " + validationCriteria.toString() );
        }
        
        String columnName = validationKey.getComponentID();
        
        if ( logger.isTraceEnabled() ) {
            logger.trace( "  columnName = " + columnName );
        }
       
        UIValidationResultSet   resultSet = UIValidationResultSet.newInstance();
        
        // HIDDEN is the default, so a column id outside the four below is never shown by this
        // validator.
        UIValidationStatus status = UIValidationStatus.HIDDEN;

        if ( columnName.equals( CHOICE_START_DATE_COLUMN ) || columnName.equals( CHOICE_END_DATE_COLUMN ) || columnName.equals( OPTION_START_DATE_COLUMN ) || columnName.equals( OPTION_END_DATE_COLUMN ) ) {
            // The context is resolved only for the effectivity columns. A referenced object that
            // is null or not an OptionSet fails the instanceof test and leaves the column hidden.
            WTReference ctxRef = AbstractValidationFilter.getOcmContextObject( validationCriteria );
            Persistable p = ctxRef.getObject();
            if ( logger.isTraceEnabled() ) {
                String className = p == null ? "null" : p.getClass().getName();
                logger.trace( "    context object -> " + p + " of type " + className );
            }
            if ( p instanceof OptionSet && ((OptionSet)p).isSupportEffectivityOnOptionChoices() ) {
                status = UIValidationStatus.ENABLED;                
            }
        }

        // One result is built for the key whatever branch was taken, and it carries the status
        // decided above.
        UIValidationResult result = UIValidationResult.newInstance(validationKey,  status );
        
        resultSet.addResult( result );
        
        return(resultSet);
       
    }
}
