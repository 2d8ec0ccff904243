/*
 * Builds the info page configuration for variant specs. It adds the factory's standard status
 * components in their listed order, then sets the help context, navigation bar, JSP view and tab
 * set.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.jca.mvc.builders.DefaultInfoComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoComponentConfigFactory;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.components.TypeBased;

import java.util.List;

import wt.util.WTException;

@TypeBased("com.lorlevik.wpcfg.doc.VariantSpec")
public class VariantSpecInfoPageBuilder extends DefaultInfoComponentBuilder {

    protected InfoConfig buildInfoConfig(ComponentParams params) throws WTException {
        InfoComponentConfigFactory factory = getComponentConfigFactory();
        InfoConfig config = factory.newInfoConfig();

        // The double cast through a raw List only lets the loop type each element as
        // ComponentConfig; an element of another type would throw ClassCastException here.
        for (ComponentConfig pconfig : (List<ComponentConfig>) (List) factory.getStandardStatusConfigs()) {
            config.addComponent(pconfig);
        }
        config.setHelpContext("variantspec.view");
        config.setNavBarName("third_level_nav_spec");
        config.setView("/variantspec/info.jsp");
        config.setTabSet("variantSpecInfoPageTabSet");
        return config;
    }
}
