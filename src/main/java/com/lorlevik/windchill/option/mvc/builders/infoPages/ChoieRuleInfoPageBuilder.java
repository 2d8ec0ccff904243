/*
 * Builds the info page configuration registered for ChoiceRule. The base call must run first,
 * since it creates the config that the three setters change for help context, navigation bar and
 * tab set.
 */
package com.lorlevik.windchill.option.mvc.builders.infoPages;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.components.TypeBased;

import wt.util.WTException;

@ComponentBuilder("infoPage")
@TypeBased("com.lorlevik.windchill.option.model.ChoiceRule")
public class ChoieRuleInfoPageBuilder extends AbstractATOInfoBuilder {
	protected InfoConfig buildInfoConfig(ComponentParams paramComponentParams) throws WTException {
		InfoConfig infoConfig = super.buildInfoConfig(paramComponentParams);
		infoConfig.setHelpContext("info_choicerule_help");
		infoConfig.setNavBarName("third_level_nav_choicerule");
		infoConfig.setTabSet("choiceRuleInfoPageTabSet");
		return infoConfig;
	}
}
