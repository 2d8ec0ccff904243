/*
 * Handles the form that adds selected logic references to the primary part. doOperation reads the
 * primary object and, when it is a WTPart, calls the inherited createDeleteRelation with false. It
 * then walks the returned collection: WTPart entries become the redirect target, and any other
 * entries are collected as failures. The inherited redirectURL is set to the part's view page on
 * the logic references tab. Failures become one feedback message while the result status stays
 * SUCCESS.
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
import wt.util.WTException;

/**
 * This class is for adding the selected logic references to the primary part
 */
public class LogicReferenceAddRelationFormProcessor extends LogicReferenceRelationDefaultObjectFormProcessor {

	@Override
	public FormResult doOperation(final NmCommandBean nmCommandBean, final List<ObjectBean> list) throws WTException {
		// Starts as the primary part so a redirect target exists even when the collection holds no
		// WTPart.
		WTPart redirectPart = null;
		WTCollection addedParts;
		List failedObjects = new ArrayList();

		final String context = "generic";
		final String type = "object";
		final String action = "view";
		Object contextObject = null;
		final String contextName = "logicReferences";
		// Reference to the FormResult to return after the operation.
		final FormResult formResult = new FormResult();
		formResult.setStatus(FormProcessingStatus.SUCCESS);

		//get the part which is taken to assign the logic reference.
		NmOid primaryOid = nmCommandBean.getPrimaryOid();
		final WTReference wtRef = primaryOid.getWtRef();
		Persistable persistable = wtRef.getObject();
		// If the primary object is not a WTPart, no relation is created and redirectURL is left
		// untouched.
		if (persistable instanceof WTPart) {
			redirectPart = (WTPart) persistable;
			// The flag passed here is false; the delete processor passes true to the same method.
			addedParts = createDeleteRelation(nmCommandBean,false);
			Iterator iter = addedParts.persistableIterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof WTPart) {
					// When several WTParts are returned, the last one iterated sets the redirect
					// target.
					redirectPart = (WTPart)obj; //Assuming that only one part is returned as a result always.
				} else {
					failedObjects.add(obj);
				}
			}
			// The redirect uses type "object", action "view", context "generic" and tab
			// "logicReferences".
			redirectURL = getURL(redirectPart, type, action, context, contextName);
		}
		// Each failed object is listed in one failure message built by getAddFbMsg for the session
		// locale.
		if (failedObjects.size() != 0) {
			Locale locale = SessionHelper.getLocale();
			FeedbackMessage errorMessage = getAddFbMsg(FeedbackType.FAILURE, failedObjects, locale);
			formResult.addFeedbackMessage(errorMessage);
			// The status is SUCCESS on every path, even when failures are reported.
			formResult.setStatus(FormProcessingStatus.SUCCESS);
		}
		return formResult;
	}
}
