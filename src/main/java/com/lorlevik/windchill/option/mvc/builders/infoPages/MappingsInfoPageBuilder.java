/*
 * Builds the info page configuration registered for ChoiceMapping. The shared base configuration
 * must be created first, and this builder then sets the help context, navigation bar name and tab
 * set on it.
 */
package com.lorlevik.windchill.option.mvc.builders.infoPages;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.components.TypeBased;

import wt.util.WTException;

@ComponentBuilder("infoPage")
@TypeBased("com.lorlevik.windchill.option.model.ChoiceMapping")
public class MappingsInfoPageBuilder extends AbstractATOInfoBuilder {
	protected InfoConfig buildInfoConfig(ComponentParams paramComponentParams) throws WTException {
		InfoConfig infoConfig = super.buildInfoConfig(paramComponentParams);
		infoConfig.setHelpContext("info_mapping_help");
		infoConfig.setNavBarName("third_level_nav_mapping");
		infoConfig.setTabSet("mappingInfoPageTabSet");
		return infoConfig;
	}
}
