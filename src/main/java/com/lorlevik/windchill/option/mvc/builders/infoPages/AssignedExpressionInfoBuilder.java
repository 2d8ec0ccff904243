/*
 * Builds the info page configuration for independent assigned expressions. It starts from the
 * shared base configuration and adds this page's help context, navigation bar and tab set.
 */
package com.lorlevik.windchill.option.mvc.builders.infoPages;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.components.TypeBased;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.util.WTException;

/**
 * The default builder for IndependentAssignedExpression info pages.
 *
 */
@ComponentBuilder("infoPage")
@TypeBased("com.lorlevik.windchill.option.model.IndependentAssignedExpression")
public class AssignedExpressionInfoBuilder extends AbstractATOInfoBuilder {

	protected InfoConfig buildInfoConfig(ComponentParams paramComponentParams) throws WTException {
		InfoConfig infoConfig = super.buildInfoConfig(paramComponentParams);
		infoConfig.setHelpContext("assignedExpression_help");
		infoConfig.setNavBarName("third_level_nav_assignedExpression");
		infoConfig.setTabSet("assignedExpressionInfoPageTabSet");
		// Only users outside platform structures get this alternate action list; for platform
		// structures users this method sets no action list name.
		if(!PlatformStructuresFacade.isPlatformStructuresUser())
		{		
			infoConfig.setActionListName("IAE_infopage_actions_non_platform_structure");
		}
		return infoConfig;
	}

}
