/*
 * Enables a step when the generic object behind the context, taken directly or through a variant
 * specification, has a latest iteration that is not checked out. Any other context type, a
 * checked-out iteration, or an exception leaves the step HIDDEN rather than disabled. It does not
 * call the base class or use the shared flags of VariantSpecFilter.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Enables the step only when the latest iteration of the generic object is not checked out.
 * 
 */
public class VariantsPreviewStepFilter extends DefaultSimpleValidationFilter {
	
	private static final Logger logger = LogR.getLogger(VariantsPreviewStepFilter.class.getName());
	
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		logger.debug("inside VariantsPreviewStepFilter");
		
		UIValidationStatus result = UIValidationStatus.HIDDEN;
		WTReference contextObject = criteria.getContextObject();
		Class<?> referencedClass = contextObject.getReferencedClass();

		try {
			Genericizable genericizable = null;
			// VariantSpec is tested first and resolved to its generic object; a context that is
			// itself Genericizable is used directly.
			if (VariantSpec.class.isAssignableFrom(referencedClass)) {
				VariantSpec vs = (VariantSpec) contextObject.getObject();
				genericizable = vs.getGenericizable();
			} else if (Genericizable.class.isAssignableFrom(referencedClass)) {
				genericizable = (Genericizable) contextObject.getObject();
			}
			
			if (null != genericizable) {
				// Only the check-out state of the latest iteration counts, so an older iteration
				// never decides the result.
				Workable latestIteration = (Workable) VersionControlHelper.getLatestIteration(genericizable, false);
				if (!WorkInProgressHelper.isCheckedOut(latestIteration)) {
					result = UIValidationStatus.ENABLED;	
				}
			}
			
		} catch (Exception ex) {
			// Any exception prints its stack trace and hides the step.
			ex.printStackTrace();
			result = UIValidationStatus.HIDDEN;
		}

		if (logger.isDebugEnabled()){ logger.debug("inside VariantsPreviewStepFilter result ..." + result); }
		return result;
	}
}
