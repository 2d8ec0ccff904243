/*
 * Config-only builder that composes the constraint page from two nested components, global
 * constraints then local constraints, shown through a JSP view. No table data is built here; the
 * nested components are looked up by the ids given.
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

@ComponentBuilder(value = "optionmanager.mvc.constraintstable", type = ComponentBuilderType.CONFIG_ONLY)
public class ConstraintTableBuilder extends AbstractComponentConfigBuilder {

    private static final Logger logger = LogR.getLogger(ConstraintTableBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        
        logger.debug("ComponentConfig begins for ConstraintTableBuilder");
        //create a MultiComponentConfig
        MultiComponentConfig mcc = new MultiComponentConfig();
        //add nested component
        mcc.addNestedComponent("ocm.globalConstraint");
        // Nested components are added in this order, global before local.
        mcc.addNestedComponent("ocm.localConstraint");
        // The JSP at this path renders the combined config.
        mcc.setView("/ocm/constraintTable.jsp");

        // print component config

        if(logger.isTraceEnabled()){
            logger.debug("ComponentConfig ends for ConstraintTableBuilder" + mcc);
        }
        return mcc;
    }
    
}
