/*
 * Builds the primary attributes panel for option sets by taking the info-screen layout from an
 * injected layout factory. When the platform structures facade reports that it is installed, one
 * extra attribute is appended to the panel's first component.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.lwc.common.ScreenDefinitionName;
import com.lorlevik.jca.mvc.builders.PrimaryAttributesBuilder;
import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TypeBased;
import com.lorlevik.mvc.components.TypedAttrLayOutFactory;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.util.WTException;

/**
 * Client component builder for Primary Attributes wizard table.
 */
@TypeBased("com.lorlevik.windchill.option.model.OptionSet")
public class OptionSetPrimaryAttributesBuilder extends PrimaryAttributesBuilder {

    /**
     * Set only through setTypedAttrLayOutFactory; while it is null,
     * buildPrimaryAttributePanelConfig throws NullPointerException.
     */
    private TypedAttrLayOutFactory layoutFactory;

    /**
     * Sets the layout factory used to build the primary attributes panel.
     * 
     * @param f
     *            the interface factory
     */
    public void setTypedAttrLayOutFactory(TypedAttrLayOutFactory f) {
        this.layoutFactory = f;
    }

    protected AttributePanelConfig buildPrimaryAttributePanelConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        // The INFO screen definition selects which layout the factory returns.
        AttributePanelConfig t = layoutFactory.getPrimaryAttributesPanelConfig(factory, params, ScreenDefinitionName.INFO);

        // Requires the returned panel to hold at least one component that is a ComponentConfig; an
        // empty panel throws IndexOutOfBoundsException.
        ComponentConfig cc = (ComponentConfig) t.getComponents().get(0);
        if (PlatformStructuresFacade.isInstalled()) {
            // only for systems with PS installed
            AttributeConfig optionSetPartCustomized = factory.newAttributeConfig("manageLocalRuleChangesIndependently");
            // No blank entry is offered, so a value must be chosen.
            optionSetPartCustomized.setIncludeBlankOption(false);
            cc.addComponent(optionSetPartCustomized);
        }

        return t;
    }
}
