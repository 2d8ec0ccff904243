/*
 * Decides whether an option administration action is shown, for the option set actions menu and
 * for the administrator page of an organization, product or library. preValidateAction always
 * enables the action in component search tables; otherwise getValidationStatus decides.
 * getValidationStatus first asks getInvokedFromContainer for a container, which may come from a
 * selected Choice instead of the invoking page. It then runs one MODIFY access check, chosen by
 * whether the context is an OptionSet, the container is one of the three container kinds, or there
 * is no container and the context is a ChoiceRule. The result is ENABLED only when that check
 * passes, and HIDDEN in every other case, including errors.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.WTReference;
import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.inf.library.WTLibrary;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.pdmlink.PDMLinkProduct;
import wt.util.WTException;

/**
 * Filter for Options Administrator
 */
public class OptionAdministratorFilter extends DefaultSimpleValidationFilter {

  private static final Logger logger = LogR.getLogger(OptionAdministratorFilter.class.getName());

 /**
  * Returns ENABLED without any access check when the criteria belong to a component search table,
  * and otherwise the status computed by getValidationStatus.
  */
 @Override
  public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {

   UIValidationStatus status = null;

   if ( SearchTableFilterHelper.isComponentSearchTable( validationCriteria ) ) {
     status = UIValidationStatus.ENABLED;
    } else {
      status = getValidationStatus( validationKey, validationCriteria );
    }

    return status;
  }


/**
 * Enables the action when the user has modify access on the option set, on option sets
 * in the invoking container, or on the choice rule.
 *
 * @param validationKey
 * @param validationCriteria
 * @return the validation status
 */
  private UIValidationStatus getValidationStatus( UIValidationKey validationKey, UIValidationCriteria validationCriteria ) {

    // Starts as HIDDEN and becomes ENABLED only after one of the three MODIFY checks below passes,
    // so a context that matches no branch stays hidden.
    UIValidationStatus status = UIValidationStatus.HIDDEN;
      if ( logger.isTraceEnabled() ) {
        logger.trace( "  validationKey -> " + validationKey );
         logger.trace( "  validationCriteria -> " + validationCriteria );
      }

      String action = validationKey.getComponentID();
      String objectType = validationKey.getObjectType();

      if ( logger.isTraceEnabled() ) {
        logger.trace( "  action = " + action );
       logger.trace( "  objectType = " + objectType );
        logger.trace( "  pageObject=" + validationCriteria.getPageObject() );
        logger.trace( "  parentContainer=" + validationCriteria.getParentContainer() );
      }

      try {

        WTPrincipal currentUser = validationCriteria.getUser().getPrincipal();
        WTReference contextObject = validationCriteria.getContextObject();
        // For a Choice context this may be the choice's own container rather than the container
        // the action was invoked from; see getInvokedFromContainer.
        WTContainerRef containerReference = getInvokedFromContainer( validationCriteria, contextObject, objectType );
        if ( containerReference != null ) {

          Class containerClass = containerReference.getReferencedClass();
          boolean isOrganization =  OrgContainer.class.isAssignableFrom( containerClass );
          boolean isProduct = PDMLinkProduct.class.isAssignableFrom( containerClass );
          boolean isLibrary = WTLibrary.class.isAssignableFrom( containerClass );

          // The context object's class is tested only when a container was found, so an OptionSet
          // context takes precedence over the container kind.
          Class ctObjectClass = contextObject.getReferencedClass();
          boolean isOptionSet = OptionSet.class.isAssignableFrom( ctObjectClass );
          // if we are working on a optionSet (so in the optionset actions menu)
          if ( isOptionSet ) {
            OptionSet ctObject = (OptionSet) contextObject.getObject();

            // Checks MODIFY on this particular option set instance.
            if ( AccessControlHelper.manager.hasAccess( currentUser, ctObject, AccessPermission.MODIFY ) ) {
              status = UIValidationStatus.ENABLED;
            }

          } else if ( isOrganization || isProduct || isLibrary ) { // we must be in the OptionAdministrator page
            // With no option set selected, checks whether the user may modify objects of type
            // OptionSet in the container's default domain, a type-level check rather than a check
            // on one object.
            WTContainer container = (WTContainer) containerReference.getObject();
            if ( AccessControlHelper.manager.hasAccess( currentUser, OptionSet.class.getName(), container.getDefaultDomainReference(), null, AccessPermission.MODIFY ) ) {
              status = UIValidationStatus.ENABLED;
            }
          }

        } else if ( ChoiceRule.class.isAssignableFrom( contextObject.getReferencedClass() ) ) {
          if ( AccessControlHelper.manager.hasAccess( currentUser, contextObject.getObject(), AccessPermission.MODIFY ) ) {
             status = UIValidationStatus.ENABLED;
          }
        }
       }  catch ( WTException e ){
          e.printStackTrace();
      }

    logger.debug( "EXITING performLimitedPreValidation" );
    return status;
      }


  /*
   * Get the container where we start the action
   *
   * @return the container where the action is achieve.
   */
  private WTContainerRef getInvokedFromContainer( UIValidationCriteria criteria, WTReference contextObject, String objectType ) {

    // Defaults to the container the action was invoked from; only a Choice context can replace it.
    WTContainerRef containerReference = criteria.getInvokedFromContainer();
    Class ctObjectClass = contextObject.getReferencedClass();
    if ( Choice.class.isAssignableFrom( ctObjectClass ) ) {
      // Because && binds tighter than ||, this reads (type is neither choiceEnable nor
      // choiceMapping) or (page object is not an OptionSet). For example, objectType choiceEnable
      // on an OptionSet page keeps the invoked-from container, while any other type switches to
      // the choice's container. The page object is looked up only when the type is choiceEnable or
      // choiceMapping.
      if ( !objectType.equals( "choiceEnable" ) && !objectType.equals( "choiceMapping") || !OptionSet.class.isAssignableFrom( criteria.getPageObject().getReferencedClass() ) ) {
          containerReference = ( (Choice) contextObject.getObject() ).getContainerReference();
      }
    }

    return containerReference;

  }
} //OptionAdministratorFilter
