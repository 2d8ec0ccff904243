/*
 * Renders effectivity date inputs for an OptionSetMemberLink: "effFrom" shows the link's start
 * date and "effTo" its end date, each under a localized label. The input's UI name is set to the
 * component id so the two dates are submitted under distinct names. Any other kind of datum yields
 * null.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.DateInputComponentWithNameOverride;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import java.sql.Timestamp;

import wt.util.WTException;
import wt.util.WTMessage;

public class SetChoiceEffectivityDataUtility extends AbstractDataUtility{

	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	
	@Override
	public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {
		if(!(datum instanceof OptionSetMemberLink)) {
			return null;
		} else {
			OptionSetMemberLink setLink = (OptionSetMemberLink) datum;
			Timestamp time = null ;
			if ("effFrom".equals(component_Id)) {
				time = setLink.getStartDate();
			} else if ("effTo".equals(component_Id)) {
				// Any other component id leaves time null, so an empty date input is returned.
				time = setLink.getEndDate();
			}
			DateInputComponentWithNameOverride date = new DateInputComponentWithNameOverride();
			date.setDateUiName(component_Id);
			date.setValue(time);
			return date;
		}
	}
	
	@Override
	public String getLabel(String component_Id, ModelContext mc) throws WTException {
		 String labelKey = null ;
		 if ("effFrom".equals(component_Id)) {
			 labelKey = "LBL_ATTRVALUE_EFFFROM";
		 } else if ("effTo".equals(component_Id)) {
			 labelKey = "LBL_ATTRVALUE_EFFUNTIL";
		 }
		 // An unknown component id passes a null key to the bundle lookup.
		 return WTMessage.getLocalizedMessage(RESOURCE, labelKey, null, mc.getLocale());
	}
}
