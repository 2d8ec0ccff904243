/*
 * Builds a config-only component made of two nested components, ocm.globalMapping and
 * ocm.localMapping, rendered together by the /ocm/mappingTable.jsp view. Each call returns a new
 * MultiComponentConfig, so nothing is shared between requests.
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

/**
 * ComponentConfig provider class that gathers up all of the collections definitions
 * for the global & local mapping subcomponents
 */
@ComponentBuilder(value = "optionmanager.mvc.mappingstable", type = ComponentBuilderType.CONFIG_ONLY)
public class MappingTableBuilder extends AbstractComponentConfigBuilder {

    private static final Logger logger = LogR.getLogger(MappingTableBuilder.class.getName());

    public MappingTableBuilder() {
        super();
    }

    /**
     * The componentParams argument is not read, so every request gets the same two nested ids and
     * the same view.
     */
    public ComponentConfig buildComponentConfig(ComponentParams componentParams)
    throws WTException {
        logger.debug("ComponentConfig begins for MappingTableBuilder");
        MultiComponentConfig componentConfig = new MultiComponentConfig();
        componentConfig.addNestedComponent("ocm.globalMapping");
        componentConfig.addNestedComponent("ocm.localMapping");
        componentConfig.setView("/ocm/mappingTable.jsp");
        // The guard avoids building the concatenated message, which calls the config's toString,
        // when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("ComponentConfig begins for MappingTableBuilder" +
                         componentConfig);
        }
        return componentConfig;
    }
}
