/*
 * Validates the option set actions (create, edit, revise, delete, register, unregister, override,
 * undo override and move) for the filterTemplate object type. performFullPreValidation runs the
 * checks in a fixed order: object type, supported action, null context, then per-action access and
 * state checks. An empty result set means the action is hidden. Any other type or action also gets
 * an empty set, except that a null context is handed to the superclass. Override and undo override
 * return an explicit ENABLED or HIDDEN result, each the opposite of the other.
 * validateSelectedMultiSelectAction handles the move action for several option sets selected in
 * the opener, and gives every other action a single PERMITTED result.
 */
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
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.inf.container.ExchangeContainer;
import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.VersionControlHelper;

/**
 * Validates actions for option sets
 */
public class OptionSetActionValidator extends DefaultUIComponentValidator {

  private static final Logger logger = LogR.getLogger( OptionSetActionValidator.class.getName() );

  /**
   * Resource bundle that supplies the localized error shown when a selected option set cannot be
   * moved.
   */
  private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

  // Supported Object Types
  private static final String NAVIGATION_FILTER_OBJECTTYPE = "filterTemplate";

  // Supported Actions
  private static final String CREATE = "createOptionSet";
  private static final String EDIT = "editOptionSet";
  private static final String REVISE = "reviseOptionSet";
  private static final String DELETE = "deleteOptionSet";
  private static final String REGISTER = "registerOptionSet";
  private static final String UNREGISTER = "unregisterOptionSet";

  /**
   * Override and undo override are mutually exclusive: exactly one of them is enabled, depending
   * on whether the option set is already overridden.
   */
  private static final String OVERRIDE = "overrideOptionSet";
  private static final String UNDOOVERRIDE = "undooverrideOptionSet";

  /**
   * Move action. It is checked both for a single context object and for several selections in
   * validateSelectedMultiSelectAction.
   */
  private static final String MOVEOPTIONSET = "moveToChildContainer";

  /**
   * Uses performFullPreValidation()
   */
  public UIValidationResultSet performLimitedPreValidation (UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale ) throws WTException {
    // The limited and full phases share one implementation, so both apply the same access checks.
    logger.debug("ENTER -> OptionSetActionValidator.performLimitedPreValidation");
    return performFullPreValidation(validationKey, validationCriteria, locale);
  }

   /**
   * Validates the supported option set actions against the user's access and the state of the option set.
   */
    @Override
  public UIValidationResultSet performFullPreValidation (UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale) throws WTException {

      logger.debug("performFullPreValidation()");

      if ( logger.isTraceEnabled() ) {
        logger.trace( "  validationKey -> " + validationKey );
        logger.trace( "  validationCriteria -> " + validationCriteria );
      }

      String action = validationKey.getComponentID();
      String objectType = validationKey.getObjectType();

      if ( logger.isTraceEnabled() ) {
        logger.trace( "  action = " + action );
      logger.trace( "  objectType = " + objectType );
      }

      // Returned as is (empty) by every early exit, which hides the action.
      UIValidationResultSet result = UIValidationResultSet.newInstance();

      // Check that the object type is supported.  If not, return.
      if ( !objectType.equals( NAVIGATION_FILTER_OBJECTTYPE ) ) {
        logger.debug("!objectType.equals( filterTemplate ) -> Empty result set");
        return result;//Empty result set
      }

      // Check that the action is supported.  If not return.
      if ( !(action.equals( CREATE ) || action.equals( EDIT )
              || action.equals( REVISE ) ||  action.equals( DELETE )
              ||  action.equals( REGISTER ) ||  action.equals( UNREGISTER )
              ||  action.equals( OVERRIDE ) ||  action.equals( UNDOOVERRIDE )
              ||  action.equals( MOVEOPTIONSET )) ) {
        logger.debug("!action.equals( createOptionSet or editOptionSetorreviseOptionSet or deleteOptionSet or registerOptionSet or unregisterOptionSet or overrideOptionSet or undooverrideOptionSet ) -> Empty result set");
        return result;//Empty result set
      }

      UIValidationStatus uiValidationStatus = UIValidationStatus.HIDDEN;

      WTPrincipal currentUser = validationCriteria.getUser().getPrincipal();
      WTReference contextObject = validationCriteria.getContextObject();//This is the object we are working on related to this action.

      // Resolved before the null check with a null-safe ternary; selectedOptionSet is null
      // whenever the context object is not an OptionSet.
      Persistable selectedLink = contextObject == null ? null : contextObject.getObject();
      OptionSet selectedOptionSet = (selectedLink instanceof OptionSet) ? (OptionSet) selectedLink : null;

      if ( null == contextObject ) {
          //super so that the error propagates and doesn't simply get ignored
          logger.warn( "contextObject is null; no object was passed in to validate ... calling super" );
          // A null context is not treated as a hidden action but is passed to the default
          // validator.
          return super.performFullPreValidation(validationKey, validationCriteria, locale);
      }
      
      // The invoking container is needed only by the type-level CREATE and DELETE check below.
      WTContainerRef containerRef = validationCriteria.getInvokedFromContainer();

      if ( logger.isTraceEnabled() ) {
          logger.trace( "contextObject: " + contextObject );
          logger.trace( "containerRef: " + containerRef );
      }

      // For edit or delete validate against the hasAccess.
      if (action.equals( EDIT ) || (action.equals( DELETE ) &&  OptionSet.class.isAssignableFrom( contextObject.getReferencedClass() ))) {
        // EDIT needs MODIFY on the option set and DELETE needs DELETE; the checks after this one
        // (latest iteration, checked out by others) apply to both actions.
        AccessPermission permission =  action.equals( EDIT ) ?  AccessPermission.MODIFY : AccessPermission.DELETE;

        if ( !AccessControlHelper.manager.hasAccess( currentUser, selectedOptionSet, permission ) ) {
          if ( logger.isTraceEnabled() ) {
            logger.trace( "User does not have access to perform " + action );
            logger.trace( "UIValidationResultSet = " + result );
          }

          return result; //Empty to hide Edit option
        }

        // Older iterations are refused even when the user has access.
        if ( !selectedOptionSet.isLatestIteration() ) {
          return result; //Empty to dis-allow edit operation on non-latest iteration
        }

        // allow edit only if option set is not checked out
        if ( OptionsClientHelper.isCheckedOutByOthers( validationCriteria, selectedOptionSet, currentUser ) ) {
          return result; //Empty to dis-allow edit operation on checked out option set
        }

      }

      // Also runs for DELETE, so deleting an option set needs DELETE on the object, the latest
      // iteration, no checkout by others, and DELETE on the OptionSet type in the container's
      // default domain. For example, a user with object DELETE but no type-level DELETE still sees
      // no delete action.
      if ( action.equals( CREATE ) || action.equals( DELETE ) ) {
        AccessPermission permission =  action.equals( CREATE ) ?  AccessPermission.CREATE : AccessPermission.DELETE;
        // The invoking container's default domain is the scope of the type-level permission check.
        WTContainer container = (WTContainer) containerRef.getObject();

        if ( !AccessControlHelper.manager.hasAccess( currentUser, OptionSet.class.getName(), container.getDefaultDomainReference(), null,  permission ) ) {
          if( logger.isTraceEnabled() ) {
            logger.trace( "User does not have access to perform " + action );
            logger.trace( "UIValidationResultSet = " + result );
          }
          return result; //Empty to hide Create option
        }
      }

      // Revise Validation.  We want to avoid allowing an user to revise an option set that is not revisable.
      if ( action.equals( REVISE ) && OptionSet.class.isAssignableFrom( contextObject.getReferencedClass() ) ) {

        // Inside this branch the action is always REVISE, so the permission checked is REVISE.
        AccessPermission permission =  action.equals( REVISE ) ?  AccessPermission.REVISE : AccessPermission.DELETE;

        if ( !AccessControlHelper.manager.hasAccess( currentUser, selectedOptionSet, permission ) ) {
          if ( logger.isTraceEnabled() ) {
            logger.trace( "User does not have access to perform " + action );
            logger.trace( "UIValidationResultSet = " + result );
          }

          return result; //Empty to hide revise option
        }

         // Even with REVISE access, an option set that the version control service reports as not
         // revisable is hidden.
         if ( !VersionControlHelper.service.isRevisable( selectedOptionSet, false ) ) {
            return result; //Empty to dis-allow revise operation
         }

      }
     
      // Validate undo override option
      if ( UNDOOVERRIDE.equals( action ) ) {
        // Enabled only for an option set that is already overridden; this returns right away, so
        // the final ENABLED branch is never reached.
        if ( OptionHelper.service.isOverriddenOptionSet( selectedOptionSet ) ) {
          result.addResult( UIValidationResult.newInstance( validationKey, UIValidationStatus.ENABLED, contextObject ) );
        } else {
          result.addResult( UIValidationResult.newInstance( validationKey, UIValidationStatus.HIDDEN, contextObject ) );
        }
        if (logger.isTraceEnabled()) {
          logger.trace( "User action = " + action );
          logger.trace( "UIValidationResultSet = " + result );
        }
        return result;
      }

      //validate override action
      if ( OVERRIDE.equals( action ) ) {         
        // Inverse of undo override: hidden once the option set is overridden and enabled
        // otherwise.
        if ( OptionHelper.service.isOverriddenOptionSet( selectedOptionSet ) ) {
          result.addResult( UIValidationResult.newInstance( validationKey, UIValidationStatus.HIDDEN, contextObject ) );
        } else {
          result.addResult( UIValidationResult.newInstance( validationKey,  UIValidationStatus.ENABLED, contextObject ) );
        }
        if (logger.isTraceEnabled()) {
          logger.trace("User action = " + action);
          logger.trace("UIValidationResultSet = " + result);
        }
        return result;
      }
      
     // Validate move to exchange action
      if ( MOVEOPTIONSET.equals( action ) &&  OptionSet.class.isAssignableFrom( contextObject.getReferencedClass() ) ) {  
        
          // Moving needs MODIFY on the selected option set.
          if ( !AccessControlHelper.manager.hasAccess( currentUser, selectedOptionSet, AccessPermission.MODIFY ) ) {
          if ( logger.isTraceEnabled() ) {
            logger.trace( "User does not have access to perform " + action );
            logger.trace( "UIValidationResultSet = " + result );
          }

          return result; //Empty to hide move option
        }
                   
        // Only option sets whose container is an ExchangeContainer or an OrgContainer can be
        // moved; otherwise the result stays empty and the action is hidden.
        Class containerClass = selectedOptionSet.getContainerReference().getReferencedClass();
           if ( ExchangeContainer.class.isAssignableFrom( containerClass ) || OrgContainer.class.isAssignableFrom( containerClass ) ) {
              result.addResult( UIValidationResult.newInstance( validationKey,  UIValidationStatus.ENABLED, contextObject ) );              
           }
        return result;            
      }
      else  {      
        // Every other supported action that passed the earlier checks is enabled. This includes
        // create, register and unregister, and also the move action when the context is not an
        // OptionSet.
        result.addResult( UIValidationResult.newInstance( validationKey, UIValidationStatus.ENABLED, contextObject ) );  
      }
     
      if ( logger.isTraceEnabled() ) {
        logger.trace( "UIValidationResultSet = " + result );
      }
      logger.debug( "EXITING performLimitedPreValidation" );

      // Reached only through the final else branch, so the set holds exactly one ENABLED result.
      return result;
  }

  /**
   * Validates the move action for the option sets selected in the opener.
   */
  public UIValidationResultSet validateSelectedMultiSelectAction( UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale )
    throws WTException {

    logger.debug( "Entering OptionSetActionValidator.validateSelectedAction()" );

    if ( logger.isTraceEnabled() ) {
      logger.trace( "  validtionKey -> " + validationKey );
      logger.trace( "  validationCriteria -> " + validationCriteria );
    }

    String action = validationKey.getComponentID();
    String objectType = validationKey.getObjectType();

    if ( logger.isTraceEnabled() ) {
      logger.trace( "  action = " + action );
      logger.trace( "  objectType = " + objectType );
    }

    // Default for every action other than the move, returned as a single PERMITTED result.
    UIValidationResult r = UIValidationResult.newInstance( validationKey, UIValidationStatus.PERMITTED );

    WTReference contextObject = null;
    // Only the move action inspects the individual selections; other actions skip straight to the
    // PERMITTED result.
    if ( MOVEOPTIONSET.equals( action ) ) {

      // Get the NmContext objects selected in the opener.
      List<NmContext> ctx = validationCriteria.getSelectedInOpener();
      WTPrincipal currentUser = validationCriteria.getUser().getPrincipal();
      UIValidationResultSet result = UIValidationResultSet.newInstance();

      // Each selection is checked in order, and any selection that is not an OptionSet is skipped.
      // If no selection is an OptionSet, the returned set is empty.
      for ( NmContext context : ctx ) {

        contextObject = context.getTargetOid().getWtRef();
        if ( OptionSet.class.isAssignableFrom( contextObject.getReferencedClass() ) ) {
          OptionSet selectedOptionSet = (OptionSet) contextObject.getObject();

          if ( !AccessControlHelper.manager.hasAccess( currentUser, selectedOptionSet, AccessPermission.MODIFY ) ) {
            if ( logger.isTraceEnabled() ) {
              logger.trace( "User does not have access to perform " + action );
              logger.trace( "UIValidationResultSet = " + result );
            }
            // Returns at once with an empty result set, without checking the remaining
            // selections.
            return UIValidationResultSet.newInstance(); // Empty result set to hide option
          }

          // An option set in an ExchangeContainer or OrgContainer adds one ENABLED result, so
          // three movable selections yield three results.
          Class containerClass = selectedOptionSet.getContainerReference().getReferencedClass();
          if ( ExchangeContainer.class.isAssignableFrom( containerClass ) || OrgContainer.class.isAssignableFrom( containerClass ) ) {
            result.addResult( UIValidationResult.newInstance( validationKey,  UIValidationStatus.ENABLED ) );
          } else {
            // The first option set in any other kind of container replaces all results gathered so
            // far with a single DENIED result that carries the localized move error.
            List<UIValidationFeedbackMsg> msgs = new ArrayList<UIValidationFeedbackMsg>( 1 );
            msgs.add( UIValidationFeedbackMsg.newInstance( WTMessage.getLocalizedMessage( RESOURCE, "OPTIONSET_MOVE_ERROR_MESSAGE", null, locale ), FeedbackType.ERROR ) );
            result = UIValidationResultSet.newInstance( UIValidationResult.newInstance( validationKey, UIValidationStatus.DENIED, msgs ) );
            return result;
            }
        }
      }
      // Reached only when every option set passed both checks.
      return result;
    }

    UIValidationResultSet rv = UIValidationResultSet.newInstance( r );
    if ( logger.isTraceEnabled() ) {
      logger.trace( "RETURNING " + rv.toString() );
    }
    logger.debug( "EXITING OptionSetActionValidator.validateSelectedMultiSelectAction" );
    return rv;
  }

} // OptionSetActionValidator
