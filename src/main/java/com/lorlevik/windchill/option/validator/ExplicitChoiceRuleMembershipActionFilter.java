/*
 * Shows rule actions on an option set context only when that option set uses explicit choice rule
 * membership. preValidateAction requires an OptionSet as the OCM context, normalizes the tableID
 * parameter and checks it against supportedTableIds. It also requires that isLocalRule finds no
 * local choice rule as the target object. Any failure leaves the action HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * A local scope rules filter that checks to see if the 
 * explicit choice rule membership is set for option set
 *
 */
public class ExplicitChoiceRuleMembershipActionFilter extends
        AbstractValidationFilter {

    private static final Logger logger =
        LogR.getLogger(ExplicitChoiceRuleMembershipActionFilter.class.getName());

    /**
     * Plain table ids of the global rule tables for which the action may be shown, filled once
     * when the class loads.
     */
    private static final HashSet<String> supportedTableIds = new HashSet<String>();
    static {
        supportedTableIds.addAll( Arrays.asList( new String[]{ "ocm.globalConstraint", "ocm.globalMapping", "ocm.globalEnableRule", "ocm.mvc.globalChoiceRule" } ) );
    }

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey,
                                                UIValidationCriteria validationCriteria) {
        logger.debug( "preValidateAction()" );
        if ( logger.isTraceEnabled() ) {
            logger.trace( "  validationKey -> " + validationKey );
            logger.trace( "  validationCriteria -> " + validationCriteria.toString() );
        }
        UIValidationStatus status = UIValidationStatus.HIDDEN;

        try {
            WTReference ref = getOcmContextObject( validationCriteria );
            if( ref != null && OptionSet.class.isAssignableFrom( ref.getReferencedClass() ) ) {
                OptionSet masterOptionSet = (OptionSet) ref.getObject();
                String tableID = validationCriteria.getTextParameter( "tableID" );
                // Strip the "table__" prefix and the trailing suffix to get the plain table id
                if ( tableID != null && tableID.contains( "table__" )) {
                    // Keeps the text between the first "__" and the last '_', so tableID
                    // "table__ocm.globalMapping_1" becomes "ocm.globalMapping".
                    tableID = tableID.substring( tableID.indexOf("__")+2, tableID.lastIndexOf('_') );
                }
                
                if ( logger.isDebugEnabled() ) {
                    logger.debug( "OptionSet Explicit ChoiceRule Memebership status : " + masterOptionSet.isUseImplicitMembership() );
                }

                // A missing tableID does not block the action; otherwise the id must be one of the
                // supported ids. Implicit membership or a local rule target keeps the action
                // HIDDEN.
                if ( ( tableID == null || supportedTableIds.contains( tableID ) ) && ! masterOptionSet.isUseImplicitMembership() && ! isLocalRule( validationCriteria ) ) {
                    status = UIValidationStatus.ENABLED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception hides the action.
            status = UIValidationStatus.HIDDEN;
        }
        return status;
    }

    boolean isLocalRule( UIValidationCriteria validationCriteria ) throws WTException {
        boolean isLocal = false;
        // Returns false when the target object is missing or is not a ChoiceRule; only an actual
        // ChoiceRule is asked whether it is local.
        WTReference ref = getTargetObject( validationCriteria );
        if ( ref != null && ChoiceRule.class.isAssignableFrom(ref.getReferencedClass())) {
            isLocal = ((ChoiceRule)ref.getObject()).isLocal();
        }
        return isLocal;
    }

}
