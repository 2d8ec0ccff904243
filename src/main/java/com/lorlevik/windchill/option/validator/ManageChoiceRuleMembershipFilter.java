/*
 * Decides whether actions show in choice-rule candidate and ignored tables, using the requesting
 * table id from the "tableID" text parameter and the context object type. The
 * ignoreCandidateChoiceRule action is hidden in the four ignored tables. Otherwise an action is
 * enabled when the context object is an option set or the request comes from one of the eight
 * candidate or ignored tables. Everything else, including any exception, is hidden.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Arrays;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

/**
 * Validation Filter helper that conditionally determines if the OCM tab for manage choice rule candidate constraints
 *
 */
public class ManageChoiceRuleMembershipFilter extends AbstractValidationFilter {

    private static final Logger logger = LogR.getLogger(ManageChoiceRuleMembershipFilter.class.getName());
	


	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		logger.debug("preValidateAction()");

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
		}
		
		try {
			String requesterTableId = (String)validationCriteria.getTextParameter("tableID");
			// For example, tableID "IgnoredMappings.table" with component
			// ignoreCandidateChoiceRule gives HIDDEN. The same table with another component falls
			// through and is enabled by the list below.
			if ("ignoreCandidateChoiceRule".equals(validationKey.getComponentID())) {
				
                String[] targetTables = new String[] { "IgnoredConstraints.table", "IgnoredMappings.table", "IgnoredEnables.table", "IgnoredConditionalRules.table" };
                for (String targetTable : targetTables) {
                	
                    if (requesterTableId.equals(targetTable)) {
                        return UIValidationStatus.HIDDEN;
                    }
                }
				
			}
			
			//
			// item id for leaf table object is objectRef, else contextObject is of type OptionSet.
			//
			WTReference iid = validationCriteria.getContextObject();
            String[] targetTables = new String[] { "CandidateConstraints.table", "CandidateMappings.table", "CandidateEnables.table", "CandidateConditionalRules.table", "IgnoredConstraints.table", "IgnoredMappings.table", "IgnoredEnables.table", "IgnoredConditionalRules.table" };
			// An option-set context enables the action whatever the table. A null tableID gives an
			// indexOf of -1, so it passes only through the option-set test.
			if ((OptionSet.class.isAssignableFrom(iid.getReferencedClass())) || (Arrays.asList(targetTables).indexOf(requesterTableId) > -1)) return UIValidationStatus.ENABLED;
			else return UIValidationStatus.HIDDEN;
		} catch (Exception e) {
			// Any exception, such as a missing context object, is logged and falls through to
			// HIDDEN.
			logger.error(e);
		}
		
		return UIValidationStatus.HIDDEN;
		
	}
}
