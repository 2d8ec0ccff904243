/*
 * Builds an icon cell for a template table row from the TEMPLATE_TYPE entry in the row's
 * additional-info map. The overridden, master and registered types each get their own image and a
 * localized tooltip filled from the NAME, USER or STATE entries. A null type gets a blank spacer
 * image with no tooltip. getColumnDescriptor makes the column an 18-pixel icon column with no
 * header label.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.ColumnDescriptorFactory;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.netmarkets.model.NmNamedObject;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.lifecycle.State;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class OverriddenTemplateIconDataUtility extends AbstractDataUtility {

	private static final String BLANK_SPACE_IMAGE_URL = "netmarkets/images/sp.gif";
	private static final String OVERRIDE_TEMPLATE_IMAGE_URL = "netmarkets/images/override_template.gif";
	private static final String REGISTERED_TEMPLATE_IMAGE_URL = "netmarkets/images/register_template.gif";
	private static final String MASTER_TEMPLATE_IMAGE_URL = "netmarkets/images/master_template.gif";
	private static final Logger log = LogR.getLogger(OverriddenTemplateIconDataUtility.class.getName());
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	public OverriddenTemplateIconDataUtility() {

	}

	public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
		Object returnValue = null;
		returnValue = getIconComponent(component_id, datum, mc);
		return returnValue;
	}

	private IconComponent getIconComponent(String component_id, Object datum, ModelContext mc) throws WTException {
		if(log.isTraceEnabled()){
			log.trace("Begin OverriddenTemplateIconDataUtility.getIconComponent");
			log.trace("     component_Id: "+component_id);
			log.trace("     datum: "+datum);
			log.trace("     mc: "+mc);
		}
		Locale locale = mc.getLocale();
		//datum is a NmNamedObject
		NmNamedObject nNObj = (NmNamedObject)datum;
		Map info=nNObj.getAdditionalInfo();
		//type of the template for this row
		String template_type = (String)info.get("TEMPLATE_TYPE");
		String image_url=null;
		String tip=null;
		// A non-null type that matches none of the three constants leaves both image_url and tip
		// null, and the icon is still built from them.
		if (template_type!=null){
			if (template_type.equals("OVERRIDDEN_TEMPLATE_TYPE")){
				image_url=OVERRIDE_TEMPLATE_IMAGE_URL;
				String name=(String)info.get("NAME");
				String user=(String)info.get("USER");
				// Tooltip arguments are filled in order: template name, then user.
				tip = WTMessage.getLocalizedMessage(RESOURCE, "OVERRIDE_TEMPLATE_TOOL_TIP", new String[]{name,user},locale);
			}
			else if(template_type.equals("MASTER_TEMPLATE_TYPE")){
				image_url=MASTER_TEMPLATE_IMAGE_URL;
				String name=(String)info.get("NAME");
				State state=(State)info.get("STATE");
				// Master rows must carry a STATE entry, because it is localized here; a missing
				// state throws NullPointerException.
				tip = WTMessage.getLocalizedMessage(RESOURCE, "TEMPLATE_MASTER_TOOL_TIP", new String[]{name,state.getLocalizedMessage(locale)},locale);
			}
			else if(template_type.equals("REGISTERED_TEMPLATE_TYPE")){
				image_url=REGISTERED_TEMPLATE_IMAGE_URL;
				// The registered tooltip takes no arguments, so no info-map entries are read for
				// this type.
				tip = WTMessage.getLocalizedMessage(RESOURCE, "REGISTERED_TEMPLATE_TOOL_TIP",null,locale);
			}
		}
		else
			image_url=BLANK_SPACE_IMAGE_URL;
		IconComponent icon=new IconComponent(image_url);
		icon.setTooltip(tip);
		return icon;
	}

	public ColumnDescriptor getColumnDescriptor(String component_Id, ModelContext mc) {
		ColumnDescriptor column;
		column = ColumnDescriptorFactory.getInstance().newIconColumn(mc.getDescriptor());
		column.setWidth(18);
		column.setDisplayHeaderLabel(false);
		return column;
	}

}
