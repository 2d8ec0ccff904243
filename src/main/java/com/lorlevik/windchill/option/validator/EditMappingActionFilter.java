/*
 * Controls the visibility of the action whose id getActionName returns, showing it only when the
 * related choice rule can be modified. preValidateAction enables it outright when the context
 * object is a choice rule. For a choice, it picks a rule scope from the page, the search table or
 * the OCM context. getStatusForChoice then fetches the mapping rule for that scope through
 * getChoiceRule and enables the action when CheckOutHelper allows modifying it. getChoiceRule and
 * getActionName are protected, so a subclass can supply another action name or rule lookup.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Action visibility filter for editChoiceMappingInChoiceContext action.
 *
 */
public class EditMappingActionFilter extends AbstractValidationFilter {

    private static final Logger logger = LogR.getLogger(EditMappingActionFilter.class
                                                       .getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey,
                                                UIValidationCriteria validationCriteria)
    {
        
        String id = validationKey.getComponentID();
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        
        // Any other component id is HIDDEN at once, so this filter affects only its own action.
        if (!id.equals(getActionName())) {
            return status;
        }

        if (logger.isTraceEnabled()) {
            logger.trace( "  validationKey -> " + validationKey );
            logger.trace( "  validationCriteria -> " + validationCriteria.toString() );
            logger.trace( "  UIValidationStatus status -> " + status );
        }

        WTReference ref = validationCriteria.getContextObject();
        try {
            if (ChoiceRule.class.isAssignableFrom(ref.getReferencedClass())) {
                status = UIValidationStatus.ENABLED;
            } else if (Choice.class.isAssignableFrom(ref.getReferencedClass())) {
                // ALL is kept when the OCM context is neither a container nor an option set.
                // contextObject stays null for the search-table and choice-info cases.
                ChoiceRuleScope scope = ChoiceRuleScope.ALL;
                WTReference contextObject = null;
                if (SearchTableFilterHelper.isComponentSearchTable(validationCriteria)
                    || isChoiceInfoPage(validationCriteria)) {
                    scope = ChoiceRuleScope.GLOBAL;
                } else {
                    contextObject = getOcmContextObject(validationCriteria);
                    // A container context selects global rules, and an option set context selects
                    // its local rules.
                    if (WTContainer.class.isAssignableFrom(contextObject.getReferencedClass())) {
                        scope = ChoiceRuleScope.GLOBAL;
                    } else if (OptionSet.class.isAssignableFrom(contextObject.getReferencedClass())) {
                        scope = ChoiceRuleScope.LOCAL;
                    }
                }
                status = getStatusForChoice((Choice)ref.getObject(),
                                            scope,
                                            contextObject);
            }
        } catch (Exception e) {
            // Any exception leaves the status HIDDEN, since ENABLED is only assigned as the last
            // step of each branch.
            logger.error("Unabled to determine status for action." + e);
        }
        return status;
    }

    private UIValidationStatus getStatusForChoice(Choice choice,
                                                  ChoiceRuleScope choiceRuleScope,
                                                  WTReference contextObject)
        throws WTException
    {
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        ChoiceRule rule = getChoiceRule(choice, choiceRuleScope, contextObject);
        // Enabled only when CheckOutHelper reports the looked-up rule as modifiable; otherwise it
        // stays HIDDEN.
        if (CheckOutHelper.canModify(rule)) {
            status = UIValidationStatus.ENABLED;
        }
        return status;
    }

    protected ChoiceRule getChoiceRule(Choice choice,
                                       ChoiceRuleScope choiceRuleScope,
                                       WTReference contextObject)
        throws WTException
    {
        ChoiceInfo info = OptionsClientHelper.service.getChoiceMappingInfo(choice, choiceRuleScope, contextObject);
        // Only GLOBAL scope reads the global choice mapping, while LOCAL and ALL both read the
        // local choice mapping from the returned info.
        return ChoiceRuleScope.GLOBAL.equals(choiceRuleScope) ? info.getChoiceMapping() : info.getLocalChoiceMapping();
    }

    protected String getActionName() {
        return "editChoiceMappingInChoiceContext";
    }

    private boolean isChoiceInfoPage(UIValidationCriteria validationCriteria) {
        WTReference ref = validationCriteria.getPageObject();
        // True when the page object is a Choice; a null page object gives false.
        return ref != null && Choice.class.isAssignableFrom(ref.getReferencedClass());
    }

}
