/*
 * Registers a configuration-only builder that combines two nested components into one page,
 * rendered through a JSP view. The first nested id is the one registered by
 * ChoiceMappableChoicesTableBuilder; the second names an expressions table. The builder creates no
 * row data of its own.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.mvc.components.AbstractComponentConfigBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilderType;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder(value = "optionality.mvc.assignedItemOptionalitytable", type = ComponentBuilderType.CONFIG_ONLY)
public class AssignedItemOptionalityTableBuilder extends AbstractComponentConfigBuilder {
		
	private static final Logger logger = LogR.getLogger(AssignedItemOptionalityTableBuilder.class.getName());

	public ComponentConfig buildComponentConfig(ComponentParams paramComponentParams) throws WTException {
		// Both debug messages are guarded, so the string concatenation with the config runs only
		// when debug logging is enabled.
		if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for AssignedItemOptionalityTableBuilder");
		}
		
		MultiComponentConfig partsConfig = new MultiComponentConfig();
		partsConfig.addNestedComponent("choicemappable.mvc.choicetable");
		partsConfig.addNestedComponent("expressionable.mvc.expressiontable");
		partsConfig.setView("/optionality/listAssignedItemOptionality.jsp");

		if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for ConstraintTableBuilder" + partsConfig);
		}

		return partsConfig;
	    }

   	    
}
