/*
 * Config-only builder for the choice mapping step. It combines two nested components, the choice
 * panel and the mapping component, by their builder ids and passes them to a single step JSP. It
 * builds no data itself; the nested builders supply their own. The first id is the one
 * ChoicePropertyPanelBuilder is registered under.
 */
package com.lorlevik.windchill.option.mvc.builders;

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
 * Builder for creating choice mappings.
 * 
 * @see ComponentBuilder
 */
@ComponentBuilder(value = "choiceMapping.mvc.createEdit", type = ComponentBuilderType.CONFIG_ONLY)
public class CreateEditChoiceMappingBuilder extends AbstractComponentConfigBuilder {

    private static final Logger log = LogR.getLogger(CreateEditChoiceMappingBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        log.debug("ComponentConfig begins for CreateEditChoiceMappingTableBuilder");

        MultiComponentConfig multipleCmpConfigs = new MultiComponentConfig();
        // The id must equal the @ComponentBuilder value of the choice panel builder, or the step
        // loses that panel.
        multipleCmpConfigs.addNestedComponent("choiceMapping.mvc.createEdit.choice");
        multipleCmpConfigs.addNestedComponent("choiceMapping.mvc.createEdit.mapping");
        multipleCmpConfigs.setView("/choiceRule/createEditChoiceMapping_step.jsp");

        // The debug check skips the string concatenation, including the config's toString, unless
        // debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug("ComponentConfig begins for CreateEditChoiceMappingTableBuilder" + multipleCmpConfigs);
        }
        return multipleCmpConfigs;
    }

}
