package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;

import org.apache.log4j.Logger;

import wt.filter.NavigationCriteria;
import wt.log4j.LogR;
import wt.util.WTException;

// This class is a data utility for the IconComponent used in the Navigation
// Criteria section for the Name Filter

public class NameListManagerDataUtility extends AbstractDataUtility {
	private static final Logger logger = LogR.getLogger(NameListManagerDataUtility.class.getName());
	private static final String PATH = "com/lorlevik/core/htmlcomp/images/";
	private static final String LOCATION = "com/lorlevik/core/htmlcomp/images/" + "location_here.gif";
	private static final String TRANSPARENT = "com/lorlevik/core/htmlcomp/images/" + "transparent9x9.gif";

	/**
	 * When this utility is called two images are available to be used. The
	 * location_here.gif is used when the row is the current navigation criteria
	 * and transparent9x9.gif is used when it is another object, keeping the
	 * justification the same.
	 *
	 */

	public Object getDataValue(String componentId, Object dataBean, ModelContext modelContext) throws WTException {
		logger.debug("ENTER--> NameListManagerDataUtility.getDataValue()");

		// This command bean should contain the current criteria to determine
		// which icon to use
		String ncOid = (String) modelContext.getNmCommandBean().getMap().get("ncOid");
		IconComponent icon = new IconComponent();
		icon.setRenderLabelOnRight(true);
		// dataBean must be a NavigationCriteria; the cast fails for any other type.
		icon.setLabel(((NavigationCriteria) dataBean).getName());
		icon.setRenderLabel(true);
		// The current criteria is found by comparing its oid string with this row's object
		// identifier string value. Only the matching row gets the location image.
		if ((ncOid != null) && ncOid
				.equals(((NavigationCriteria) dataBean).getPersistInfo().getObjectIdentifier().getStringValue()))

		{
			icon.setSrc(LOCATION);
		} else {
			icon.setSrc(TRANSPARENT);
		}

		logger.debug("EXIT--> NameListManagerDataUtility.getDataValue()");
		return icon;
	}

}
