/*
 * Requests deliverables for a variant spec. When the first object bean carries no object, the spec
 * is resolved from the element oid, or the action oid if there is none. That spec is placed at the
 * front of the bean list and a REQUEST_DELIVERABLES vetoable event is dispatched for it. Default
 * processing then runs on the beans either way.
 */
package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.util.List;

import wt.util.WTException;

public class RequestDeliverablesFormProcessor extends DefaultObjectFormProcessor
{

	/**
	 * Falls back to the element or action object when no variant spec is in the
	 * object beans, and dispatches the REQUEST_DELIVERABLES event for it.
	 */
	public FormResult doOperation(NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException
	{

		// Assumes at least one bean; an empty list throws IndexOutOfBoundsException here.
		VariantSpec newObject = (VariantSpec)objectBeans.get(0).getObject();
		if(newObject == null)
		{ 
			NmOid objectOid = clientData.getElementOid();
			// The element oid wins; the action oid is only consulted when the element oid is null.
			if(objectOid == null)
				objectOid = clientData.getActionOid();

			VariantSpec attributeObject = (VariantSpec)objectOid.getRefObject();
			ObjectBean objectBean = ObjectBean.newInstance();
			objectBean.setObject(attributeObject);
			objectBeans.add(0, objectBean);
			// The event is only dispatched on this fallback path; a bean that already holds a spec
			// gets no event here.
			VariantSpecHelper.service.dispatchVetoableEvent("REQUEST_DELIVERABLES", attributeObject);
		}
		return super.doOperation(clientData, objectBeans);
	}
}
