/*
 * Builds the attribute panel for the option set create and edit wizards from the type's layout
 * definition, using the CREATE screen layout in create mode and the UPDATE layout in edit mode.
 * The framework hands in the layout factory through the setter, and buildAttributesComponentConfig
 * relies on it being set first. When PlatformStructuresFacade reports it is installed, a
 * "manageLocalRuleChangesIndependently" attribute from the private helper is added to the first
 * group, editable on create and read-only on edit. Each mode also gets its own JSP view.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.lwc.common.ScreenDefinitionName;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.AbstractAttributesComponentBuilder;
import com.lorlevik.jca.mvc.components.JcaAttributePanelConfig;
import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.CustomizableViewConfig;
import com.lorlevik.mvc.components.TypedAttrLayOutFactory;
import com.lorlevik.mvc.components.TypedAttrLayOutFactoryAware;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.util.WTException;

@ComponentBuilder("optionSet.attributes")
public class CreateEditOptionSetAttributesPanelBuilder extends AbstractAttributesComponentBuilder implements TypedAttrLayOutFactoryAware{

	 /**
	  * Set only through setTypedAttrLayOutFactory and stays null until the framework calls it.
	  */
	 TypedAttrLayOutFactory attrLayoutFactory;
	@Override
	public void setTypedAttrLayOutFactory(TypedAttrLayOutFactory attrLayoutFactory) {
		this.attrLayoutFactory = attrLayoutFactory;
	}
	@Override
    protected CustomizableViewConfig buildAttributesComponentConfig(ComponentParams params) throws WTException {
		// Stays null and is returned as null when the mode is neither CREATE nor EDIT, for example
		// VIEW.
		JcaAttributePanelConfig attrPanelConfig = null;
		ComponentMode componentMode = getComponentMode(params);
		if(componentMode.equals(ComponentMode.CREATE)){	
			attrPanelConfig = (JcaAttributePanelConfig)attrLayoutFactory.getAttributePanelConfig(getComponentConfigFactory(), params, ScreenDefinitionName.CREATE);
			// The extra attribute goes into the first component of the layout, which the cast
			// assumes is a ComponentConfig. An empty layout would make get(0) throw
			// IndexOutOfBoundsException.
			ComponentConfig configs = (ComponentConfig) attrPanelConfig.getComponents().get(0);
			  if(PlatformStructuresFacade.isInstalled()) 
				  configs.addComponent(createLocalRuleChangesAttrConfig());
			attrPanelConfig.setView("/filterTemplate/details_step.jsp");
		
		}else if(componentMode.equals(ComponentMode.EDIT)){
			attrPanelConfig = (JcaAttributePanelConfig)attrLayoutFactory.getAttributePanelConfig(getComponentConfigFactory(), params, ScreenDefinitionName.UPDATE);
			ComponentConfig configs = (ComponentConfig) attrPanelConfig.getComponents().get(0);
			  if(PlatformStructuresFacade.isInstalled()) {
			      AttributeConfig localRuleChanges = createLocalRuleChangesAttrConfig();
			      // On edit the setting is shown but cannot be changed, which overrides the
			      // panel's mode for this one attribute.
			      localRuleChanges.setComponentMode(ComponentMode.VIEW);
			      configs.addComponent(localRuleChanges);
			  }
			  attrPanelConfig.setView("/filterTemplate/editOptionSet_step.jsp");
		}
		return attrPanelConfig;
	}
	/**
	 * Each call makes a new config, so the two branches never share one. The blank option is
	 * turned off so the field offers no empty choice, and the data utility id ties it to the
	 * utility registered under that name.
	 */
	private AttributeConfig createLocalRuleChangesAttrConfig() {
        AttributeConfig localRuleChanges = getComponentConfigFactory().newAttributeConfig("manageLocalRuleChangesIndependently");
        localRuleChanges.setIncludeBlankOption(false);
        localRuleChanges.setDataUtilityId("manageLocalRuleChangesIndependentlyDU");
        return localRuleChanges;
    }
}
