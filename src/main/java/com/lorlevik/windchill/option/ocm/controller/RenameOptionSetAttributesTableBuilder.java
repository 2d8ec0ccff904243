/*
 * Builds the edit-mode attributes table of a wizard that renames an OptionSet, with a single
 * required name column. It fills that table with the item attributes for the current request
 * through CreateAndEditModelGetter.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.forms.CreateAndEditModelGetter;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.jca.mvc.components.JcaAttributesTableConfig;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmContextBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;

import wt.util.WTException;

/**
 * This class builds Attribute Table Column Config
 *
 */
@ComponentBuilder("optionSet.mvc.renameOptionSet")
public class RenameOptionSetAttributesTableBuilder extends AbstractComponentBuilder {

	/**
	 * Bundle supplying the table header label.
	 */
	private static final String COMPONENTRB_RESOURCE = "com.lorlevik.core.ui.componentRB";
	// Retrieve Message Resource
	private final ClientMessageSource componentRBSource = getMessageSource(COMPONENTRB_RESOURCE);
	
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentparams) throws WTException {
		ComponentConfig returnvalue = null;
		ComponentConfigFactory ccf = getComponentConfigFactory();
		JcaAttributesTableConfig jcaatconfig = (JcaAttributesTableConfig) ccf.newAttributesTableConfig();
		jcaatconfig.setFindInTableEnabled(false);
		jcaatconfig.setShowCount(false);
		jcaatconfig.setConfigurable(false);
		// No configurable table id, consistent with setConfigurable(false) above.
		jcaatconfig.setConfigurableTableId(null);
		jcaatconfig.setComponentMode(ComponentMode.EDIT);
		jcaatconfig.setId("editOptionSet.renameAttributes");
		jcaatconfig.setLabel(componentRBSource.getMessage("ATTRIBUTES_TABLE_HEADER"));
		jcaatconfig.setComponentType(ComponentType.WIZARD_ATTRIBUTES_TABLE);
		// Binds the table to the OptionSet model type, so the name column refers to that type's
		// name attribute.
		jcaatconfig.setType("com.lorlevik.windchill.option.model.OptionSet");
		ColumnConfig name = ccf.newColumnConfig("name", false);
		// Name is the only column and is marked as required input.
		name.setInputRequired("true");
		jcaatconfig.addComponent(name);
		returnvalue = jcaatconfig;
		return returnvalue;
	}

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws WTException {
		JcaComponentParams jcaComponentParams = (JcaComponentParams) params;
		NmHelperBean helperBean = jcaComponentParams.getHelperBean();
		NmCommandBean commandBean = helperBean.getNmCommandBean();
		NmContextBean contextBean = helperBean.getNmContextBean();
		// Uses the request's descriptor, command bean and context to return the current attribute
		// values of the item being renamed.
		return CreateAndEditModelGetter.getItemAttributes(jcaComponentParams.getDescriptor(), commandBean, contextBean.getContext());
	}
}
