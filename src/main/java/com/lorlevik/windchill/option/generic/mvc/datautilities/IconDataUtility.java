/*
 * Unwraps the row's NmOid so that TypeDataUtility renders the icon of the object behind it. When
 * that object is a LogicReferenceInfo, the icon is taken from the object its reference resolves to
 * rather than from the wrapper itself.
 */
package com.lorlevik.windchill.option.generic.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.enterprise.object.dataUtilities.TypeDataUtility;
import com.lorlevik.windchill.option.generic.mvc.LogicReferenceInfo;

import wt.util.WTException;

public class IconDataUtility extends TypeDataUtility {

	@Override
	public Object getDataValue(String componentId, Object dataObject, ModelContext mc) throws WTException {
		// Requires dataObject to be an NmOid; anything else throws ClassCastException.
		NmOid oid = (NmOid)dataObject;
		{
			dataObject = oid.getRefObject();
			// A LogicReferenceInfo row is replaced by the persisted object it refers to before
			// delegating.
			if (dataObject instanceof LogicReferenceInfo) {
				Object object = ((LogicReferenceInfo) dataObject).getWtRef().getObject();
				return super.getDataValue(componentId, object, mc);
			}	    			
		}
		// Any other referenced object is passed straight to the superclass.
		return super.getDataValue(componentId, dataObject, mc);
	}

}
