/*
 * Builds the read-only choice panel that is nested in the choice mapping step. The panel has two
 * properties, the option and the choice name, and both target the object named by the "source"
 * parameter. Its data is the primary object from the request's command bean, refreshed through
 * PersistenceHelper so the panel shows its stored state.
 */
package com.lorlevik.windchill.option.mvc.builders;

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
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.optionResource;

import wt.fc.PersistenceHelper;
import wt.util.WTException;

@ComponentBuilder("choiceMapping.mvc.createEdit.choice")
public class ChoicePropertyPanelBuilder extends AbstractComponentBuilder {

    /**
     * The bundle name is taken from the optionResource class name rather than written as a
     * literal.
     */
    private static final String RESOURCE = optionResource.class.getName();
    private ClientMessageSource rb;

    public ChoicePropertyPanelBuilder() {
        // The OPTION and CHOICE labels both come from this message source.
        rb = getMessageSource(RESOURCE);

    }

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        // Use helper bean to get the command bean
        JcaComponentParams pcps = (JcaComponentParams) params;
        NmCommandBean commandBean = pcps.getHelperBean().getNmCommandBean();
        NmOid primaryOid = commandBean.getPrimaryOid();
        // The primary oid from the command bean is required here; if it is null, this line throws
        // NullPointerException.
        return PersistenceHelper.manager.refresh(primaryOid.getOidObject());
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        ComponentConfigFactory factory = getComponentConfigFactory();
        PropertyPanelConfig panel = factory.newPropertyPanelConfig();
        // VIEW mode makes both properties display-only.
        panel.setComponentMode(ComponentMode.VIEW);
        PropertyConfig pconfig = factory.newPropertyConfig("choiceOption");
        pconfig.setLabel(rb.getMessage("OPTION"));
        // The "source" attribute is read and cast to String separately for each property, so both
        // target the same object.
        pconfig.setTargetObject((String) params.getAttribute("source"));
        panel.addComponent(pconfig);

        PropertyConfig pconfig1 = factory.newPropertyConfig("choiceName");
        pconfig1.setLabel(rb.getMessage("CHOICE"));
        pconfig1.setTargetObject((String) params.getAttribute("source"));
        // Only the choice-name property declares a need, and that need is "name".
        pconfig1.setNeed("name");
        panel.addComponent(pconfig1);
        return panel;

    }

}
