/*
 * Builds the option set info page configuration directly on the default info builder rather than
 * on the shared base in this package, so visualization is not switched off here. It adds each
 * standard status component, then sets the help context, navigation bar name and tab set.
 */
package com.lorlevik.windchill.option.mvc.builders.infoPages;

import com.lorlevik.jca.mvc.builders.DefaultInfoComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoComponentConfigFactory;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.components.TypeBased;

import java.util.List;

import wt.util.WTException;

@TypeBased("com.lorlevik.windchill.option.model.OptionSet")
public class OptionSetInfoPageBuilder extends DefaultInfoComponentBuilder {

	protected InfoConfig buildInfoConfig(ComponentParams paramComponentParams) throws WTException {
		InfoComponentConfigFactory factory = getComponentConfigFactory();
		InfoConfig config = factory.newInfoConfig();
		for (ComponentConfig compConfig : (List<ComponentConfig>) (List) factory.getStandardStatusConfigs()) {
			config.addComponent(compConfig);
		}
		config.setHelpContext("optionSet_info_help");
		config.setNavBarName("third_level_nav_optionset");
		config.setTabSet("optionSetInfoPageTabSet");
		return config;
	}

}
