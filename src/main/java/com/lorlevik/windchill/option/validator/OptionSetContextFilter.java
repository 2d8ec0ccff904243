/*
 * Enables actions in option set containers only when the OCM context object, resolved through the
 * inherited getOcmContextObject, is an OptionSet or a subtype of it. Every other context, and any
 * WTException raised while resolving it, yields HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Determines visibility of actions in the option set containers. 
 */
public class OptionSetContextFilter extends AbstractValidationFilter {
  
  private static final Logger logger = LogR.getLogger(OptionSetContextFilter.class.getName());
    
  @Override
  public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
    // HIDDEN is the default and is changed only by a successful OptionSet type test.
    UIValidationStatus status = UIValidationStatus.HIDDEN;
    
    if( logger.isTraceEnabled() ) {
      logger.trace( "  validationKey -> " + validationKey );
      logger.trace( "  validationCriteria -> " + validationCriteria.toString() );
      logger.trace( "  UIValidationStatus status -> " + status );
    }
       
    try {
      // Relies on the inherited OCM context rather than the criteria's own context object.
      WTReference contextObject = getOcmContextObject( validationCriteria );
      Class ocmContextObjectClass = contextObject.getReferencedClass();
      if ( OptionSet.class.isAssignableFrom( ocmContextObjectClass )  ) {
        status = UIValidationStatus.ENABLED;
      }
    } catch ( WTException e ){
      // The exception is printed and the HIDDEN default is returned.
      e.printStackTrace();
    }
    
    return status;
  }
  
} // OptionSetContextFilter
