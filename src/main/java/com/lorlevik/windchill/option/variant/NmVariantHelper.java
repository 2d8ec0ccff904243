/*
 * Turns the results of a find-variants run on a part into UI feedback. findVariants checks that
 * the action target is a WTPart, asks the variants service for attacher states against that part,
 * and passes them to addFeedBackMessages. That method adds one localized FeedbackMessage per state
 * whose status is success, failure or already-exists. Each message body is a localized headline
 * followed by detail lines built by formatResult and format, indented with the four-space TAB.
 */
package com.lorlevik.windchill.option.variant;

import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.variants.AttacherStatus;
import com.lorlevik.wpcfg.variants.Resources;
import com.lorlevik.wpcfg.variants.VariantsAttacherState;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.Locale;
import java.util.Vector;

import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Utility class for the Netmarkets UI.
 * 
 *
 */
public class NmVariantHelper {

	/** Resource file for the Variant Manager */
	private static final String RESOURCE = "com.lorlevik.windchill.option.variant.variantResource";
	private static final String TAB = "    ";

	/**
	 * Find all the Variants of a generic part. The returned FormResult holds FeedbackMessages with all the details like
	 * successes and failures.
	 * 
	 */
	public static FormResult findVariants(NmCommandBean commandBean) throws WTException {
		NmOid oid = commandBean.getActionOid();
		// Any other object type is rejected with the localized FIND_VARIANTS_WRONG_TYPE message,
		// with the oid filling its {0} placeholder.
		if (!oid.isA(WTPart.class)) {
			throw new WTException(RESOURCE, "FIND_VARIANTS_WRONG_TYPE", new Object[] { oid });
		}
		WTPart generic = (WTPart)oid.getWtRef().getObject();
		// Each returned state carries generic and candidate names, a status, and the detail lists
		// that formResult appends.
		VariantsAttacherState[] attacherStates = VariantsHelper.service.findVariants(generic);
		FormResult formResult = new FormResult();
		addFeedBackMessages(formResult, attacherStates);
		return formResult;
	}

	/** Add FeedbackMessages on the FormResult for the details available on the attacherStates */
	public static void addFeedBackMessages(FormResult formResult, VariantsAttacherState[] attacherStates) throws WTException {
		Locale locale = SessionHelper.getLocale();
		// A null or empty array yields a single no-result message reported as success, so the form
		// still carries one message in that case.
		if (attacherStates != null && attacherStates.length > 0) {
			for (VariantsAttacherState state : attacherStates) {
				// The candidate fills {0} and the generic fills {1} in each headline pattern, e.g.
				// "{0} is a valid Variant for {1}".
				String g = state.getGeneric();
				String c = state.getCandidate();
				if (state.getStatus().equals(AttacherStatus.SUCCESS)) {
					StringBuffer result = new StringBuffer();
					result.append(WTMessage.getLocalizedMessage(RESOURCE, variantResource.VAR_ATTACH_SUCCESS_MSG, new String[] { c, g },
							locale));
					// Names are left out of the details because the headline already contains
					// them.
					result.append(formatResult(state, false));
					FeedbackMessage msg = new FeedbackMessage(FeedbackType.SUCCESS, locale, null, null, new String[] { result.toString() });
					formResult.addFeedbackMessage(msg);
				}
				else if (state.getStatus().equals(AttacherStatus.FAILURE)) {
					StringBuffer result = new StringBuffer();
					result.append(WTMessage.getLocalizedMessage(RESOURCE, variantResource.VAR_ATTACH_FAIL_MSG, new String[] { c, g },
							locale));
					result.append(formatResult(state, false));
					FeedbackMessage msg = new FeedbackMessage(FeedbackType.FAILURE, locale, null, null, new String[] { result.toString() });
					formResult.addFeedbackMessage(msg);
				}
				else if (state.getStatus().equals(AttacherStatus.ALREADY_EXISTS)) {
					StringBuffer result = new StringBuffer();
					result.append(WTMessage.getLocalizedMessage(RESOURCE, variantResource.VAR_ATTACH_EXISTS_MSG, new String[] { c, g },
							locale));
					result.append(formatResult(state, false));
					FeedbackMessage msg = new FeedbackMessage(FeedbackType.SUCCESS, locale, null, null, new String[] { result.toString() });
					formResult.addFeedbackMessage(msg);
				}
			}
		}
		else {
			// add the no results message
			String msg = WTMessage.getLocalizedMessage(RESOURCE, variantResource.VAR_ATTACH_NO_RESULT_MSG, null, locale);
			FeedbackMessage success = new FeedbackMessage(FeedbackType.SUCCESS, locale, null, null, new String[] { msg });
			formResult.addFeedbackMessage(success);
		}
	}

	/** Format the message. */
	private static String formatResult(VariantsAttacherState attacherState, boolean includeNames) {
		// Detail sections appear in a fixed order: missing attributes, missing components, extra
		// components, then raw error messages, each error on its own line at one TAB.
		StringBuffer result = new StringBuffer();
		if (includeNames) {
			result.append(attacherState.getGeneric());
			result.append(" : ");
			result.append(attacherState.getCandidate());
			result.append("\n");
		}

		if (attacherState.hasMissingAttributes()) {
			result.append(format(attacherState.getMissingAttributes(), "MISSING_ATTRIBUTES"));
		}

		if (attacherState.hasMissingComponents()) {
			result.append(format(attacherState.getMissingComponents(), "ERR_MISSING_COMPONENTS"));
		}

		if (attacherState.hasExtraComponents()) {
			result.append(format(attacherState.getExtraComponents(), "EXTRA_COMPONENTS"));
		}

		for (Object msg : attacherState.getErrorMessages()) {
			result.append(TAB + (String)msg + '\n');
		}
		return result.toString();
	}

	/** Format the messages, each on a new line. */
	private static String format(Vector list, String propertyKey) {
		// For a list ["A","B"] the output is the localized heading for propertyKey at one TAB,
		// then "A" and "B" on their own lines at two TABs, each line ending in a newline; an empty
		// list gives just the heading, and elements must be Strings because of the cast.
		StringBuffer result = new StringBuffer();
		result.append(TAB + Resources.inst.format(propertyKey, null) + '\n');
		for (Object msg : list) {
			result.append(TAB + TAB + (String)msg + '\n');
		}
		return result.toString();
	}
}
