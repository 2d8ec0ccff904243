/*
 * Shows a read-only checkbox in the "Show" column that is checked when the visibility flag worked
 * out by the parent class is true.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.guicomponents.CheckBox;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Utility class that handles the "Show" column for NameListManagerGroup data.
 */

public class ShowCheckboxDataUtility extends ShowHideListManagerDataUtility {

	/**
	 * This logger is named after NameListManagerDataUtility, so its output appears under that
	 * class's name.
	 */
	private static final Logger logger = LogR.getLogger(NameListManagerDataUtility.class.getName());

	@Override
	public Object getDataValue(String component_Id, Object datum, ModelContext mc, boolean visible) throws WTException {

		logger.debug("ENTER--> ShowCheckboxDataUtility.getDataValue()");
		Object returnValue = null;
		CheckBox checkbox = new CheckBox();
		// Read-only: the checkbox only reflects the visibility flag and cannot change it.
		checkbox.setEditable(false);
		
		if (visible) {
			checkbox.setChecked(true);
		} 

		returnValue = checkbox;
		logger.debug("EXIT--> ShowCheckboxDataUtility.getDataValue()");

		return returnValue;

	}

}
