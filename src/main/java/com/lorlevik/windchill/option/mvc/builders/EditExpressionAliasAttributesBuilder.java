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
 * Customizing the properties displayed on Expression Alias edit wizard page
 * Container Name
 * Display Type
 * Number
 * Name
 *
 */

@TypeBased("com.lorlevik.windchill.option.model.ExpressionAlias")
public class EditExpressionAliasAttributesBuilder extends DefaultEditAttributesWizStepBuilder {
    
    /**
     * Builds the read-only property panel showing the container, display type, number and name.
     */
    public PropertyPanelConfig buildPropertyPanelConfig(ComponentParams params) throws WTException {
    
        ComponentConfigFactory factory = getComponentConfigFactory();
        PropertyPanelConfig panelConfig = factory.newPropertyPanelConfig();
        // The whole panel is view-only, so none of these fields can be changed here.
        panelConfig.setComponentMode(ComponentMode.VIEW);
        
        //container component needs to have label switch from Project/Product to Container
        
        PropertyConfig storedInConfig = factory.newPropertyConfig("containerName");
        // Expects a CreateAndEditWizBean under "createBean". If it is absent, a
        // NullPointerException is thrown. If it is another type, a ClassCastException is thrown.
        storedInConfig.setLabel(((CreateAndEditWizBean) params.getAttribute("createBean")).getContainerLabel());
        storedInConfig.setInfoPageLink(false);
        
        // The order added is the display order: container, display type, number, name.
        panelConfig.addComponent(storedInConfig);       
        
        //SCA|DisplayType
        panelConfig.addComponent(factory.newPropertyConfig("SCA|displayType"));
        
        //Number
        panelConfig.addComponent(factory.newPropertyConfig("number"));  
        
        // Name is listed after number and is read-only like the rest.
        panelConfig.addComponent(factory.newPropertyConfig("name"));
        
        return panelConfig;
    }

}
