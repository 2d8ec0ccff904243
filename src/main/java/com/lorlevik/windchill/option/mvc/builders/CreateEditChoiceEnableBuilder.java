/*
 * Config-only builder for the choice enable step. It combines two nested components, the choice
 * panel and the enable component, by their builder ids and passes them to a single step JSP. It
 * builds no data itself; the nested builders supply their own. The first id is the one
 * ChoiceForEnablePropertyPanelBuilder is registered under.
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
 * Builder combining the choice panel and the enable component for the
 * create/edit choice enable step.
 */
@ComponentBuilder(value = "choiceEnable.mvc.createEdit", type = ComponentBuilderType.CONFIG_ONLY)
public class CreateEditChoiceEnableBuilder extends AbstractComponentConfigBuilder {

    private static final Logger log = LogR.getLogger(CreateEditChoiceEnableBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        log.debug("ComponentConfig begins for CreateEditChoiceEnableTableBuilder");

        MultiComponentConfig multipleCmpConfigs = new MultiComponentConfig();
        // The id must equal the @ComponentBuilder value of the choice panel builder, or the step
        // loses that panel.
        multipleCmpConfigs.addNestedComponent("choiceEnable.mvc.createEdit.choice");
        multipleCmpConfigs.addNestedComponent("choiceEnable.mvc.createEdit.enable");
        multipleCmpConfigs.setView("/choiceRule/createEditChoiceEnable_step.jsp");

        // The debug check skips the string concatenation, including the config's toString, unless
        // debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug("ComponentConfig begins for CreateEditChoiceEnableTableBuilder" + multipleCmpConfigs);
        }
        return multipleCmpConfigs;
    }

}
