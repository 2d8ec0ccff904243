/*
 * Removes the objects in the selected table rows from the deliverables of the variant spec that is
 * the page's primary object. Each selected row's target is resolved to a persisted object, and
 * only revision-controlled objects are passed to the deliverables service in one call. The opener
 * window is then reloaded with the spec's info page.
 */
package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wt.enterprise.RevisionControlled;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.util.WTException;

public class DeleteDeliverablesFormProcessor extends DefaultObjectFormProcessor {

	/**
	 *  @see com.lorlevik.core.components.forms.DefaultObjectFormProcessor#doOperation
	 *  Iterates through all selected rows of the table and removes the deliverables
	 *  of every selected row from the variant spec, not only the first object bean.
	 */

	@Override
	public FormResult doOperation(NmCommandBean nmcommandbean, List<ObjectBean> navCriteriaBeanList) throws WTException
	{
		// The primary object must be a VariantSpec; any other type fails this cast with
		// ClassCastException.
		VariantSpec specObject = (VariantSpec) nmcommandbean.getPrimaryOid().getWtRef().getObject();

		ArrayList selectedRows = nmcommandbean.getSelected();
		ArrayList revCont = new ArrayList();
		// Rows whose object is not RevisionControlled are skipped without error; if none qualify,
		// an empty array is still sent to removeDeliverable.
		for (Iterator i = selectedRows.iterator(); i.hasNext(); ) {
			NmContext nmc = (NmContext)i.next();
			ObjectReference or = ObjectReference.newObjectReference(nmc.getTargetOid().getOid());
			Persistable obj = or.getObject();
			if (obj instanceof RevisionControlled)
				revCont.add((RevisionControlled)obj);
		} 

		// Converted to a typed array because removeDeliverable takes RevisionControlled[] rather
		// than a list.
		RevisionControlled[] revControlled = (RevisionControlled[]) revCont.toArray(new RevisionControlled[revCont.size()]);

		DeliverablesMakerHelper.service.removeDeliverable(specObject, revControlled);

		FormResult formResult = new FormResult();
		// LOAD_OPENER_URL needs the URL set just below; without it the opener has nowhere to go.
		formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);

		String RedirectOpnerUrl = OptionsClientHelper.getInfoPageURL(specObject);
		formResult.setURL(RedirectOpnerUrl);
		formResult.setStatus(FormProcessingStatus.SUCCESS);

		return formResult;
	}
}
