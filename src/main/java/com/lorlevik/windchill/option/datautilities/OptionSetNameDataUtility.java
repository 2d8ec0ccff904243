/*
 * Returns the name of an OptionSetMaster directly and leaves every other kind of datum to the
 * inherited NameDataUtility handling.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.NameDataUtility;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import wt.util.WTException;

public class OptionSetNameDataUtility extends NameDataUtility {

	public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {
		if (datum instanceof OptionSetMaster) {
			return ((OptionSetMaster) datum).getName();
		}
		return super.getDataValue(component_Id, datum, mc);
	}

}
