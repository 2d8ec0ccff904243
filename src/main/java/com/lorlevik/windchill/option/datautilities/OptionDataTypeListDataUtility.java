/*
 * Builds the option data type drop-down for the optionDataTypeList component and returns null for
 * any other id. The ComboBox takes each data type's string form as its value and its message in
 * the context locale as its label, and STRING is preselected.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.ComboBox;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.util.ArrayList;

import wt.util.WTException;

public class OptionDataTypeListDataUtility extends DefaultDataUtility {

	@Override
	public Object getDataValue(String component_id, Object datum, ModelContext modelContext) throws WTException {
		Object value = null;

		// equals is called on component_id, so a null id throws NullPointerException.
		if (component_id.equals("optionDataTypeList")) {
			OptionDataType[] optionDataTypes = OptionDataType.getOptionDataTypeSet();
			ArrayList<String> raw = new ArrayList<String>();
			ArrayList<String> localizedMessage = new ArrayList<String>();
			for (OptionDataType optionDataType : optionDataTypes) {
				raw.add(optionDataType.toString());
				localizedMessage.add(optionDataType.getLocalizedMessage(modelContext.getLocale()));
			}
			ComboBox comboBox = new ComboBox(raw, localizedMessage, new ArrayList());
			comboBox.setSelected(OptionDataType.STRING.toString());
			// Changing the selection calls the page script handleOptionDataTypeChange with the
			// combo box element.
			comboBox.appendJsAction("onChange", "handleOptionDataTypeChange(this)");
			comboBox.setName("optionDataType");
			value = comboBox;

		}
		return value;
	}
}
