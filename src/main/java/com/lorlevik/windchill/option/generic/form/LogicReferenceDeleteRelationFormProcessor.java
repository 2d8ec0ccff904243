/*
 * Handles the form that removes selected logic references from the primary part. An empty
 * selection is rejected first with a FAILURE status and a NO_OBJECT_SELECTED message, before any
 * lookup or change is made. Otherwise, when the primary object is a WTPart, the inherited
 * createDeleteRelation is called with true. WTPart entries in the returned collection set the
 * redirect target, and other entries are reported as failures. The inherited redirectURL points to
 * the part's view page on the logic references tab.
 */
package com.lorlevik.windchill.option.generic.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.LocalizableMessage;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class is for deleting the selected logic references from the primary part
 * 
 */
public class LogicReferenceDeleteRelationFormProcessor extends LogicReferenceRelationDefaultObjectFormProcessor {
	/**
	 * This bundle supplies the NO_OBJECT_SELECTED text used when nothing is selected.
	 */
	private static final String RESOURCE = "com.lorlevik.netmarkets.util.utilResource";

	@Override
	public FormResult doOperation(final NmCommandBean nmCommandBean, final List<ObjectBean> list)
			throws WTException {
		WTPart redirectPart = null;
		WTCollection deletedParts;
		List failedObjects = new ArrayList();
		// The locale is read once because both the empty-selection message and the failure message
		// need it.
		Locale locale = SessionHelper.getLocale();

		final String context = "generic";
		final String type = "object";
		final String action = "view";
		Object contextObject = null;
		final String contextName = "logicReferences";
		// Reference to the FormResult to return after the operation.
		final FormResult formResult = new FormResult();
		formResult.setStatus(FormProcessingStatus.SUCCESS);

		// FAILURE is returned only here; this check runs before the primary part is read.
		if (nmCommandBean.getSelected().size() == 0){
			formResult.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE,locale, new WTMessage(RESOURCE, "NO_OBJECT_SELECTED", null),null,
					new LocalizableMessage[] {new WTMessage(RESOURCE, "NO_OBJECT_SELECTED", null)}));
			formResult.setStatus(FormProcessingStatus.FAILURE);
			return formResult;
		}


		//get the part from which the logic references are removed.
		NmOid primaryOid = nmCommandBean.getPrimaryOid();
		final WTReference wtRef = primaryOid.getWtRef();
		Persistable persistable = wtRef.getObject();
		// A primary object that is not a WTPart skips the removal and leaves redirectURL unset.
		if (persistable instanceof WTPart) {
			redirectPart = (WTPart) persistable;
			// Passing true is the only difference from the add processor's call.
			deletedParts = createDeleteRelation(nmCommandBean,true);
			Iterator iter = deletedParts.persistableIterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof WTPart) {
					// When several WTParts are returned, the last one iterated becomes the
					// redirect target.
					redirectPart = (WTPart)obj; //Assuming that only one part is returned as a result always.
				} else {
					failedObjects.add(obj);
				}
			}
			redirectURL = getURL(redirectPart, type, action, context, contextName);
		}
		// Non-part entries are reported through getRemoveFbMsg, but the status stays SUCCESS.
		if (failedObjects.size() != 0) {
			FeedbackMessage errorMessage = getRemoveFbMsg(FeedbackType.FAILURE, failedObjects, locale);
			formResult.addFeedbackMessage(errorMessage);
			formResult.setStatus(FormProcessingStatus.SUCCESS);
		}
		return formResult;
	}
}
