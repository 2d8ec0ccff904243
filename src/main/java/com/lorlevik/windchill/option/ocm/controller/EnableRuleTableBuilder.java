/*
 * Config-only builder for the enable-rule page. It nests a global and a local enable-rule
 * component and renders them through one JSP, supplying no data of its own.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.AbstractComponentConfigBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilderType;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder(value = "optionmanager.mvc.enabletable", type = ComponentBuilderType.CONFIG_ONLY)
public class EnableRuleTableBuilder extends AbstractComponentConfigBuilder {

	private static final String CLASSNAME = EnableRuleTableBuilder.class.getCanonicalName();
	private static final Logger logger = LogR.getLogger(CLASSNAME);

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
		// Both debug messages are guarded, so their strings are built only when debug logging is
		// on.
		if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for " + CLASSNAME);
		}
		MultiComponentConfig mcc = new MultiComponentConfig();
		// The two nested ids are added global first, then local.
		mcc.addNestedComponent("ocm.globalEnableRule");
		mcc.addNestedComponent("ocm.localEnableRule");
		mcc.setView("/ocm/enableRuleTable.jsp");
		if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for EnableRuleTableBuilder: " + mcc);
		}
		return mcc;
	}

}
