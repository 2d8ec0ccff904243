/*
 * Returns the attribute values of an IBA holder after refreshing its attribute container for the
 * given locale. It returns null when the container is absent or the refresh throws.
 */
package com.lorlevik.ddl.wtutil;

import java.util.Locale;

import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.service.IBAValueHelper;

public class IBAHelper {
public static AbstractValueView [] getIBAValues(IBAHolder holder, Locale locale){
	
	AbstractValueView [] values = null;
	try {
	IBAHolder ibaholder = IBAValueHelper.service.refreshAttributeContainer( holder, null, locale, null );
	DefaultAttributeContainer defaultAttributeContainer = (DefaultAttributeContainer) ibaholder.getAttributeContainer();

		if (null != defaultAttributeContainer)
		{
			values = defaultAttributeContainer.getAttributeValues();
		}
		else
		{
			// Prints the localized NULL_IBA_CONTAINER message, with the holder as its argument.
			System.out.println(Resources.inst.format(wtutilResource.NULL_IBA_CONTAINER, ibaholder));
		}
} catch (Exception wte)
{
	wte.printStackTrace();
}
	
		return values;
	}
}
