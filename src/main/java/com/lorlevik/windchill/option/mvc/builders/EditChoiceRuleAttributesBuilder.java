package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.builders.DefaultEditAttributesWizStepBuilder;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.mvc.components.TypeBased;

import wt.util.WTException;

/**
 * Customizing the properties displayed on ChoiceRule edit wizard page
 * Container Name
 * Display Type
 * Number
 *
 */

@TypeBased("com.lorlevik.windchill.option.model.ChoiceRule")
public class EditChoiceRuleAttributesBuilder extends DefaultEditAttributesWizStepBuilder {
    
    /**
     * Builds the read-only property panel showing the container, display type and number.
     */
    public PropertyPanelConfig buildPropertyPanelConfig(ComponentParams params) throws WTException {
    
        ComponentConfigFactory factory = getComponentConfigFactory();
        PropertyPanelConfig panelConfig = factory.newPropertyPanelConfig();
        // The whole panel is view-only, so these fields are displayed, not edited on this step.
        panelConfig.setComponentMode(ComponentMode.VIEW);
        
        //container component needs to have label switch from Project/Product to Container
        
        PropertyConfig storedInConfig = factory.newPropertyConfig("containerName");
        // Expects a CreateAndEditWizBean under "createBean". If it is absent, a
        // NullPointerException is thrown. If it is another type, a ClassCastException is thrown.
        // The label comes from the bean, not the attribute.
        storedInConfig.setLabel(((CreateAndEditWizBean) params.getAttribute("createBean")).getContainerLabel());
        // Shows the container as plain text with no link to its info page.
        storedInConfig.setInfoPageLink(false);
        
        // Fields appear in the order added: container, display type, number.
        panelConfig.addComponent(storedInConfig);
        
        //SCA|DisplayType
        panelConfig.addComponent(factory.newPropertyConfig("SCA|displayType"));
        
        //Number
        panelConfig.addComponent(factory.newPropertyConfig("number"));
        
        return panelConfig;
    }

}
