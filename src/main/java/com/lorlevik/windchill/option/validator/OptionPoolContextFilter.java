/*
 * Enables actions on the option administrator page only for certain kinds of context object:
 * containers, option items, choice rules that are not local, and expression aliases.
 * preValidateAction always enables the action in component search tables and otherwise defers to
 * getValidationStatus. getValidationStatus resolves the context through getOcmContextObject,
 * inherited from AbstractValidationFilter, and reports HIDDEN for every other type.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.OptionItemIfc;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Determines visibility of actions in the option administrator page.
 */
public class OptionPoolContextFilter extends AbstractValidationFilter {

  private static final Logger logger;

  static {
    // Wraps any failure while creating the logger in ExceptionInInitializerError, so the class
    // fails to load instead of running with a null logger.
    try {
      logger = LogR.getLogger(OptionPoolContextFilter.class.getName());
    } catch (Exception ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }

  @Override
  public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
      UIValidationStatus status = null;

    // Component search tables get ENABLED without looking at the context object.
    if ( SearchTableFilterHelper.isComponentSearchTable( validationCriteria ) ) {
      status = UIValidationStatus.ENABLED;
      } else {
        status = getValidationStatus( validationKey, validationCriteria );
      }
    return status;
  }

  public UIValidationStatus getValidationStatus(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
    // HIDDEN is the default, both for unlisted types and when a WTException is caught below.
    UIValidationStatus status = UIValidationStatus.HIDDEN;
    
    if( logger.isTraceEnabled() ) {
      logger.trace( "  validationKey -> " + validationKey );
      logger.trace( "  validationCriteria -> " + validationCriteria.toString() );
      logger.trace( "  UIValidationStatus status -> " + status );
    }

    try {
      // Uses the inherited OCM context rather than the raw criteria context object.
      WTReference contextObject = getOcmContextObject( validationCriteria );
      Class ocmContextObjectClass = contextObject.getReferencedClass();

      // A ChoiceRule qualifies only when isLocal() is false; short-circuiting means the rule
      // object is fetched only when the class really is ChoiceRule. For example, a local rule
      // stays HIDDEN, while a non-local one becomes ENABLED.
      if ( WTContainer.class.isAssignableFrom( ocmContextObjectClass ) ||
          OptionItemIfc.class.isAssignableFrom( ocmContextObjectClass ) ||
          ( ChoiceRule.class.isAssignableFrom ( ocmContextObjectClass ) && !( (ChoiceRule) contextObject.getObject() ).isLocal() ) ||
          ExpressionAlias.class.isAssignableFrom  ( ocmContextObjectClass )
      ) {
        status = UIValidationStatus.ENABLED;
      }

    } catch ( WTException e ){
      // The exception is printed and swallowed, so the method returns the HIDDEN default.
      e.printStackTrace();
    }

    return status;
      }

} // OptionPoolContextFilter
