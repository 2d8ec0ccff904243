/*
 * Hides the data value for option set masters and leaves every other object to the inherited
 * behaviour.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.InfoPageActionDataUtility;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import wt.util.WTException;

/**
 * Returns null from getDataValue() for option set masters.
 */
public class OptionSetInfoPageActionDataUtility extends InfoPageActionDataUtility {

	@Override
	public Object getDataValue(String attributeName, Object object, ModelContext mc)
			throws WTException {

		// Every object other than an option set master is passed unchanged to the inherited
		// getDataValue.
		if (object instanceof OptionSetMaster)
			return null;
		else
			return super.getDataValue(attributeName, object, mc);
	}

}
