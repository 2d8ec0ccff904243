/*
 * Hides rule and option item actions when they appear in the context of an OptionSet, and enables
 * them everywhere else. It compares two contexts: the criteria's own context object (the row acted
 * on) and the OCM context from the inherited getOcmContextObject (the surrounding object). Unlike
 * the other filters, the default status is ENABLED.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionItemIfc;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Rule actions are hidden depending on whether they are local to an
 * OptionSet or promoted to the OptionRulePool.
 */
public class OptionSetLocalRuleContextFilter extends AbstractValidationFilter {

  private static final Logger logger = LogR.getLogger( OptionSetLocalRuleContextFilter.class.getName() );

  @Override
  public UIValidationStatus preValidateAction( UIValidationKey validationKey, UIValidationCriteria validationCriteria ) {
    // Starts as ENABLED, the reverse of the other filters, so anything not matched below stays
    // visible.
    UIValidationStatus status = UIValidationStatus.ENABLED;

    if ( logger.isDebugEnabled() ) {
      logger.trace( "  @ BEGIN validationKey -> " + validationKey );
      logger.trace( "  @ BEGIN validationCriteria -> " + validationCriteria.toString() );
      logger.trace( "  @ BEGIN UIValidationStatus status -> " + status );
    }

    try {
      WTReference contextObject = validationCriteria.getContextObject();
      // Null references give a null class, which makes the condition below false and keeps the
      // action enabled.
      Class contextObjectClass = ( contextObject != null ) ? contextObject.getReferencedClass() : null;
      WTReference ocmContextObject = getOcmContextObject( validationCriteria );
      Class ocmContextObjectClass = ( ocmContextObject != null ) ? ocmContextObject.getReferencedClass() : null;

      // Hides the action when the OCM context is an OptionSet and the acted-on object is either a
      // ChoiceRule that is not local or any OptionItemIfc. For example, a local rule inside an
      // option set stays enabled, while a pool rule there is hidden. The rule object is fetched
      // only when its class is ChoiceRule.
      if ( contextObjectClass != null &&
          ocmContextObjectClass != null &&
          ( ( OptionSet.class.isAssignableFrom( ocmContextObjectClass ) &&
          ( ChoiceRule.class.isAssignableFrom( contextObjectClass ) && !( (ChoiceRule) contextObject.getObject() ).isLocal() )
          ) || ( OptionItemIfc.class.isAssignableFrom( contextObjectClass ) &&
          OptionSet.class.isAssignableFrom( ocmContextObjectClass ) ) ) ) {
        status = UIValidationStatus.HIDDEN;
      }
    } catch ( WTException e ) {
      // HIDDEN is assigned only after the whole condition is evaluated, so a WTException leaves
      // the action ENABLED.
      e.printStackTrace();
    }

    if ( logger.isDebugEnabled() ) {
      logger.trace( "  @ END validationKey -> " + validationKey );
      logger.trace( "  @ END validationCriteria -> " + validationCriteria.toString() );
      logger.trace( "  @ END UIValidationStatus status -> " + status );
    }

    return status;
  }

} // OptionSetLocalRuleContextFilter
