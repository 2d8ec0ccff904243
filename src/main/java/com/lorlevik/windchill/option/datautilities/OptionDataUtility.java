/*
 * Supplies display strings for option table columns from either an OptionInfo or a bare Option;
 * other data yield null. An OptionInfo provides its option, assigned group, dates and choice data.
 * A bare Option can only supply its group name, so for it the date columns show an empty string
 * and the choices column null. Dates use the locale's short date style, and any exception is
 * wrapped in a WTException.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.server.OptionInfo;
import com.lorlevik.windchill.option.service.InfoUtility;

import java.sql.Timestamp;
import java.text.DateFormat;

import wt.inf.container.WTContainerRef;
import wt.util.WTException;

public class OptionDataUtility extends AbstractDataUtility {
	public Object getDataValue(String component_id, Object datum, ModelContext modelContext) throws WTException {
		String value = null;
		if (datum instanceof OptionInfo || datum instanceof Option) {
			try {
				
				OptionInfo optionInfo = null ;
				Option option = null ;
				Group assignedGroup = null ;
				
				if (datum instanceof OptionInfo){
					optionInfo = (OptionInfo) datum;
					option = optionInfo.getOption();
					assignedGroup = optionInfo.getGroup();
				}else {
					option = (Option) datum;
				}

				if ("optionGroupName".equals(component_id)) {
					if (optionInfo != null){
						// With an OptionInfo the assigned group is used, and a missing group gives
						// null rather than falling back to the option's own group name.
						value = assignedGroup == null ? null : assignedGroup.getName();
					}else {
						value = option.getGroupName();
					}
					
				} else if ("optionStartDate".equals(component_id)) {
					DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, modelContext.getLocale());
					// An unknown date gives an empty string rather than null.
					Timestamp startDate = optionInfo == null ? null : optionInfo.getStartDate();
					value = startDate == null ? "" : dateFormat.format(startDate);
				} else if ("optionEndDate".equals(component_id)) {
					DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, modelContext.getLocale());
					Timestamp endDate = optionInfo == null ? null : optionInfo.getEndDate();
					value = endDate == null ? "" : dateFormat.format(endDate);
				}else if ("choicesAsString".equals(component_id)) {
					
						WTContainerRef wtcontainer = modelContext
								.getNmCommandBean()
								.getContainerRef();
					
					// The command bean's container reference is passed with the info's name-number
					// map and choices to build the choice display string.
					value = optionInfo == null ? null : InfoUtility.getChoiceCollectionDisplayString(optionInfo.getNameNumberMap(),optionInfo.getChoices(),wtcontainer); 
			 }
			} catch (Exception e) {
				throw new WTException(e);
			}
		}

		return value;
	}
}
