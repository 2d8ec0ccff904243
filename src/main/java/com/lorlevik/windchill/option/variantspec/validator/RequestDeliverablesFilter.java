/*
 * Decides the state of the request-deliverables action on a variant specification. The base filter
 * fills the shared flags. A checked-out generic object or a HIDDEN base result hides the action.
 * Otherwise the action is disabled when the specification can't be modified or read, sits in a
 * project or shared sandbox, is incomplete or checked out, or already has deliverables.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;

import org.apache.log4j.Logger;

import wt.fc.QueryResult;
import wt.log4j.LogR;

/**
 * Validator class for "request deliverables" action.
 */
public class RequestDeliverablesFilter extends VariantSpecFilter {

	private static final Logger logger = LogR.getLogger(RequestDeliverablesFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

		UIValidationStatus result = super.preValidateAction(key, criteria);
		logger.debug("inside RequestDeliverablesFilter");
		
		if (isGPCheckedOut || UIValidationStatus.HIDDEN== result) {
			return UIValidationStatus.HIDDEN;
		}

		try {
			// The listing runs before the flag test so that an existing deliverable disables the
			// action; an exception here, or anywhere in the block, also disables it.
			QueryResult qsResults = DeliverablesMakerHelper.service.listDeliverables(this.spec, true);

			if(isVariantSpec ==false ||canModify == false || isSpecCreatedInProject == true || isGPReadable == false 
					|| isLatestConfigSpec == true || isSandboxShared == true || qsResults.size() > 0 || isSpecComplete == false || isCheckedOut == true) {
				result = UIValidationStatus.DISABLED;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = UIValidationStatus.DISABLED;
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("inside RequestDeliverablesFilter result ..." + result);
		}
		
		return result;
	}
	
	
}
