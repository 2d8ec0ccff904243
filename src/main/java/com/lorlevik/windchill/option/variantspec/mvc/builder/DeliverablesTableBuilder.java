/*
 * Declares, without data, a composite component that nests the deliverable list table and the
 * request info table by their builder ids and renders both through the deliverables JSP. Each
 * nested id must match the @ComponentBuilder value of DeliverableListTableBuilder and
 * RequestInfoListTableBuilder, so renaming either breaks the link.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.mvc.components.AbstractComponentConfigBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilderType;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder(value = "variantspec.mvc.deliverables", type = ComponentBuilderType.CONFIG_ONLY)
public class DeliverablesTableBuilder extends AbstractComponentConfigBuilder {
	private static final Logger logger = LogR.getLogger(DeliverablesTableBuilder.class.getName());

	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		logger.debug("ComponentConfig begins for DeliverablesTableBuilder"); 
		MultiComponentConfig multiConfig = new MultiComponentConfig();
		multiConfig.addNestedComponent("variantspec.deliverables.deliverableList.table");
		multiConfig.addNestedComponent("variantspec.deliverables.requestInfoList.table");
		multiConfig.setView("/variantspec/deliverables.jsp");
		
		// The guard avoids building the string with the config's text unless debug output is on.
		if(logger.isDebugEnabled()){ 
			logger.debug("ComponentConfig begins for DeliverablesTableBuilder" + multiConfig); 
		}
		
		return multiConfig;
	}
}
