/*
 * Shows the LIST_ALL_REG_TMPLT_CONT_NAME entry of a row's additional-info map as display text, or
 * an empty text component when that entry is missing.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.netmarkets.model.NmNamedObject;

import java.util.Map;

import wt.util.WTException;

/**
 * This DataUtility gets the context names of templates that are registered
 * by the doc/part being registered as template.
 */

public class RegisteredContextNFTDataUtility extends AbstractDataUtility {

	public RegisteredContextNFTDataUtility() {
		super();
	}

	public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
		Object returnValue = null;
		// The cast is unchecked: a datum that is not an NmNamedObject throws ClassCastException.
		NmNamedObject nNObj = (NmNamedObject) datum;
		Map info = nNObj.getAdditionalInfo();
		String containerNames = (String) info.get("LIST_ALL_REG_TMPLT_CONT_NAME");
		TextDisplayComponent textDComponent = new TextDisplayComponent("");
		if (containerNames != null) {
			textDComponent.setValue(containerNames);

		}
		returnValue = textDComponent;
		return returnValue;
	}

}
