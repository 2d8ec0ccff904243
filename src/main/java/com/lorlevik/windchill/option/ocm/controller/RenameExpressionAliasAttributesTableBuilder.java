package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.jca.mvc.components.AbstractAttributesComponentBuilder;
import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.GroupConfig;
import com.lorlevik.mvc.util.ClientMessageSource;

import wt.util.WTException;

/**
 * The class is used to build the rename component for ExpressionAlias
 *
 */
@ComponentBuilder("expressionAlias.mvc.renameExpressionAlias")
public class RenameExpressionAliasAttributesTableBuilder extends AbstractAttributesComponentBuilder{
	
	private static final String RESOURCE = "com.lorlevik.core.ui.componentRB";
	/**
	 * Created in the field initializer, so getMessageSource runs during construction.
	 */
	private final ClientMessageSource RBSource = getMessageSource(RESOURCE);

	@Override
	public AttributePanelConfig buildAttributesComponentConfig(ComponentParams params) throws WTException  {
		
		// READ COMPONENT CONFIG 
		ComponentConfigFactory ccf = getComponentConfigFactory();
		AttributePanelConfig config = ccf.newAttributePanelConfig();
		// Group id string. The visible label is set from the resource bundle below.
		GroupConfig group1 = ccf.newGroupConfig("Attributes Panel For Rename");
		config.setComponentMode(ComponentMode.EDIT);
		group1.setLabel(RBSource.getMessage("ATTRIBUTES_TABLE_HEADER"));
		// Container name and display type are shown read-only.
		group1.addComponent(getAttributeConfig("containerName" , false));
		group1.addComponent(getAttributeConfig("SCA|displayType" , false));
		
		// FOR NUMBER A SPECIAL DATA UTILITY IS USED
		AttributeConfig numberConfig = getComponentConfigFactory().newAttributeConfig();
		numberConfig.setId("number");
		numberConfig.setDataUtilityId("renameNumber");			
		numberConfig.setRequired(true);
		numberConfig.setComponentMode(ComponentMode.EDIT);
		group1.addComponent(numberConfig);
		
		// NAME ALWAYS IN EDIT
		group1.addComponent(getAttributeConfig("name" , true));
		//add this groupConfig to Attribute Panel
		config.addComponent(group1);
		// END of READ COMPONENT CONFIG 
		
		return config;
	}
	
	/*
	* this is a utility method to return the attribute config
	* componentMode is false for view and true for edit
	*/
	private AttributeConfig getAttributeConfig(String name, boolean componentMode){
		
	AttributeConfig attriconfig = this.getComponentConfigFactory().newAttributeConfig();
    attriconfig.setId(name);
    if(componentMode){ attriconfig.setComponentMode(ComponentMode.EDIT);}
	else{attriconfig.setComponentMode(ComponentMode.VIEW);}
    return attriconfig;
	}
	
	/**
	 * Always the wizard attributes table, whatever the params or mode.
	 */
	protected ComponentType getComponentType(ComponentParams params, ComponentMode mode){
        return ComponentType.WIZARD_ATTRIBUTES_TABLE;
     }
}
