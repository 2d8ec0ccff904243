/*
 * Builds the property panel for creating or editing a choice constraint, and renders it through a
 * dedicated step JSP. The data is the constraint instance that OptionsClientHelper's service
 * returns for the command bean and component descriptor. The "mode" parameter picks CREATE for
 * "create" in any letter case and EDIT for anything else, including null. The panel shows a
 * required but read-only number and a description that follows the panel mode.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import wt.util.WTException;

@ComponentBuilder("choiceConstraint.mvc.createEdit")
public class CreateEditChoiceConstraintBuilder extends AbstractComponentBuilder {

    /**
     * Compared ignoring case, so "CREATE" and "Create" also select create mode.
     */
    private static final String CREATE_MODE = "create";
    private static final String RESOURCE = optionResource.class.getName();
    private ClientMessageSource rb;

    public CreateEditChoiceConstraintBuilder() {
        rb = getMessageSource(RESOURCE);
    }

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

        // Use helper bean to get the command bean
        JcaComponentParams pcps = (JcaComponentParams) params;
        NmCommandBean commandBean = pcps.getHelperBean().getNmCommandBean();
        ComponentDescriptor componentDescriptor = pcps.getDescriptor();
        return OptionsClientHelper.service.getConstraintInstance(commandBean, componentDescriptor);
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        PropertyPanelConfig panel = factory.newPropertyPanelConfig();
        panel.setId("choiceConstraintPropertyPanel");
        // The panel is rendered by this JSP under this fixed id rather than by the default
        // property panel view.
        panel.setView("/choiceRule/createEditChoiceConstraint_step.jsp");
        String mode = (String) params.getAttribute("mode");

        // The constant is the receiver, so a null mode does not throw. For example, mode null or
        // "edit" gives EDIT, and "Create" gives CREATE.
        if (CREATE_MODE.equalsIgnoreCase(mode)) {
            panel.setComponentMode(ComponentMode.CREATE);
        } else {
            panel.setComponentMode(ComponentMode.EDIT);
        }

        // Create UI info for "Number"
        PropertyConfig numberPropConfig = factory.newPropertyConfig("number");
        numberPropConfig.setLabel(rb.getMessage("LBL_NUMBER"));
        // The required flag is passed as the string "true".
        numberPropConfig.setInputRequired("true");
        // Overrides the panel mode for this one property, so the number is shown read-only even in
        // create and edit modes.
        numberPropConfig.setComponentMode(ComponentMode.VIEW);
        panel.addComponent(numberPropConfig);

        // Create UI info for "Description"
        PropertyConfig descpPropConfig = factory.newPropertyConfig("description");
        descpPropConfig.setLabel(rb.getMessage("DESC_LABEL"));
        // The description has no mode of its own, so it follows the panel mode and is editable in
        // both create and edit.
        panel.addComponent(descpPropConfig);

        return panel;
    }
}
