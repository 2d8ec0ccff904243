/*
 * Decides whether the edit action for a choice rule is shown. preValidateAction finds the rule
 * through getChoiceRule and hides the action when no rule is found. Otherwise it hides the action
 * only for a rule that is local but not local to an option set iteration, and only when the
 * current principal is not a Platform Structures user. Each platform call sits in its own
 * package-private helper, which preValidateAction calls in turn.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.util.WTException;

/**
 * A UIComponentValidator to control the modification of an independent local choice rule.
 *
 */
public class EditIndependentLocalRuleValidator extends DefaultUIComponentValidator {
    
    private static final Logger logger = LogR.getLogger(EditIndependentLocalRuleValidator.class.getName());
   
    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
        // Starts ENABLED, and only the two conditions below change it to HIDDEN, so a global rule,
        // or one local to an option set iteration, keeps the action enabled.
        UIValidationStatus status = UIValidationStatus.ENABLED;
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( "  validationKey @ START -> " + validationKey );
            logger.debug( "  validationCriteria @ START -> " + validationCriteria.toString() );
            logger.debug( "  UIValidationStatus @ START status -> " + status );
        }

        ChoiceRule rule = getChoiceRule( validationCriteria );
        if ( rule == null ) {
            logger.debug( "Not able to find a rule, hiding the action." );
            // Returns at once, so the END debug lines are skipped on this path.
            return UIValidationStatus.HIDDEN;
        } else {
            try {
				if ( isIndependentLocalRule( rule ) ) {
				    // The user lookup runs only for an independent local rule, and such rules are
				    // hidden from users outside Platform Structures.
				    if ( ! isPlatformUser( getCurrentUser( validationCriteria ) ) ) {
				        status = UIValidationStatus.HIDDEN;
				    }
				}
			} catch (WTException e) {
				// If either check throws, status has not yet changed, so the action stays ENABLED
				// and the failure is only logged at debug level.
				logger.debug("Exception while checking for a Platform Structures user.", e);
			}
        }        
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( "  validationKey @ END -> " + validationKey );
            logger.debug( "  validationCriteria @ END -> " + validationCriteria.toString() );
            logger.debug( "  UIValidationStatus @ END status -> " + status );
        }
    
        return status;
    }
    
    WTPrincipal getCurrentUser( UIValidationCriteria validationCriteria ) throws WTException {
        return validationCriteria.getUser().getPrincipal();
    }
    
    /**
     * The context object is checked first and the selected table row second. When neither
     * references a ChoiceRule the method returns null, which preValidateAction turns into HIDDEN.
     */
    ChoiceRule getChoiceRule( UIValidationCriteria validationCriteria ) {
        ChoiceRule rule = null;
        WTReference ref = validationCriteria.getContextObject();
        if ( ChoiceRule.class.isAssignableFrom( ref.getReferencedClass() ) ) {
            rule = (ChoiceRule) ref.getObject();
        } else if ( ChoiceRule.class.isAssignableFrom( validationCriteria.getSelectedRowObject().getReferencedClass() ) ) {
            rule = (ChoiceRule) validationCriteria.getSelectedRowObject().getObject();
        }
        return rule;
    }
    
    boolean isIndependentLocalRule( ChoiceRule rule ) throws WTException {
        // A rule counts as independent local when it is local yet ChoiceRuleHelper does not tie it
        // to an option set iteration.
        return ( rule.isLocal() && ! ChoiceRuleHelper.isLocalToOptionSetIteration( rule ) );
    }
    
    boolean hasModifyPermissions( ChoiceRule rule, WTPrincipal wtPrincipal ) throws WTException {
        // Asks the access control manager whether the principal holds MODIFY permission on the
        // rule.
        return AccessControlHelper.manager.hasAccess( wtPrincipal, rule, AccessPermission.MODIFY );
    }
    
    boolean isPlatformUser( WTPrincipal wtPrincipal ) throws WTException {
        return PlatformStructuresFacade.isPlatformStructuresUser( wtPrincipal );
    }
}
