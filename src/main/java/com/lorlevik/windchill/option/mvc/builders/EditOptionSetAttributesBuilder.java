/*
 * Supplies the read-only attribute panel for the option set edit wizard step, listing container,
 * display type and name in that order. The container label comes from the wizard's create bean
 * rather than the attribute's own label.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.builders.DefaultEditAttributesWizStepBuilder;
import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TypeBased;

import wt.util.WTException;

/**
 * Customizing the properties displayed on Option Set Edit wizard page
 * Container Name
 * Display Type
 * Name
 */

@TypeBased("com.lorlevik.windchill.option.model.OptionSet")
public class EditOptionSetAttributesBuilder extends DefaultEditAttributesWizStepBuilder{
    
    protected AttributePanelConfig buildReadOnlyAttributePanelConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        AttributePanelConfig panelConfig = factory.newAttributePanelConfig();
        panelConfig.setComponentMode(ComponentMode.VIEW);

        AttributeConfig storedInConfig = factory.newAttributeConfig("containerName");
        // Needs a CreateAndEditWizBean stored under "createBean" in the params. If that attribute
        // is null, calling getContainerLabel throws NullPointerException.
        storedInConfig.setLabel(((CreateAndEditWizBean) params.getAttribute("createBean")).getContainerLabel());
        // The container name is shown as plain text, not as a link to its info page.
        storedInConfig.setInfoPageLink(false);
        panelConfig.addComponent(storedInConfig);

        // The panel's VIEW mode makes this attribute and the name below display-only, since
        // neither sets its own mode.
        panelConfig.addComponent(factory.newAttributeConfig("SCA|displayType"));
        panelConfig.addComponent(factory.newAttributeConfig("name"));
        
        return panelConfig;
    }


}
