/*
 * Provides the number and description panel for creating or editing a choice mapping. The data is
 * a mapping type instance fetched through OptionsClientHelper from the request's command bean and
 * component descriptor. The config, built separately, picks which of its properties appear and in
 * what mode. Labels are read from the option resource bundle.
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

/**
 * mapping property panel builder for edit configuration
 * uses wrapper type instance to supply property values
 * 
 */
@ComponentBuilder("choiceMapping.mvc.createEdit.mapping")
public class MappingPropertyPanelBuilder extends AbstractComponentBuilder {
	
	 private static final String CREATE_MODE = "create";
	 private static final String RESOURCE = optionResource.class.getName();
	 /**
	  * Looked up once per builder instance at construction, from the bundle whose name is the
	  * optionResource class name.
	  */
	 private ClientMessageSource rb = getMessageSource(RESOURCE);
	 
	 @Override
	 public Object buildComponentData(ComponentConfig config, ComponentParams params)
		throws Exception {
		 // Assumes JCA params; a plain ComponentParams would fail this cast with
		 // ClassCastException.
		 JcaComponentParams jcaParam = (JcaComponentParams)params;
		 NmCommandBean nmCommandBean = jcaParam.getHelperBean().getNmCommandBean();
		 ComponentDescriptor descriptor = jcaParam.getDescriptor();
	     return OptionsClientHelper.service.getChoiceMappingTypeInstance(nmCommandBean, descriptor);
	  }
	
	 @Override
	 public ComponentConfig buildComponentConfig(ComponentParams params)
		throws WTException {
		    ComponentConfigFactory factory = getComponentConfigFactory();
		    PropertyPanelConfig panelConfig = factory.newPropertyPanelConfig();
		    // Case is ignored, so "Create" selects CREATE. A null or any other mode value falls to
		    // EDIT, because equalsIgnoreCase returns false for null.
		    if (CREATE_MODE.equalsIgnoreCase((String) params.getAttribute("mode")))
		        panelConfig.setComponentMode(ComponentMode.CREATE);
		    else
		        panelConfig.setComponentMode(ComponentMode.EDIT);

		    PropertyConfig attConfig = factory.newPropertyConfig("number");
		    attConfig.setLabel(rb.getMessage("LBL_NUMBER"));
		    attConfig.setInputRequired("true");
		    // The number is marked required yet stays read-only in both create and edit mode. Only
		    // the description takes the panel's mode.
		    attConfig.setComponentMode(ComponentMode.VIEW);
		    panelConfig.addComponent(attConfig);

		    // Reassigning the variable does not touch the number config, which is already in the
		    // panel.
		    attConfig = factory.newPropertyConfig("description");
		    attConfig.setLabel(rb.getMessage("DESC_LABEL"));
		    panelConfig.addComponent(attConfig);

		    return panelConfig;
		}
}
