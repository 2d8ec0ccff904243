/*
 * Builds the create-option wizard step: a read-only panel showing the name of the object that
 * opened the wizard and the localized option type, followed by the option table registered as
 * option.mvc.createOptiontable. buildComponentConfig lays out the panel. buildComponentData fills
 * it with a map whose keys, name and _type, are the property ids the panel reads, so both sides
 * must change together. An option data type row is added only for platform-structures users. The
 * JSP set as the view renders the panel and the nested table together.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.session.SessionHelper;
import wt.type.TypedUtility;
import wt.util.WTException;

@ComponentBuilder("option.mvc.createOptionStep")
public class CreateOptionStepBuilder extends AbstractComponentBuilder {

	/**
	 * Message bundle for this step's labels; buildComponentConfig reads TYPE_LABEL and
	 * OPTION_DATA_TYPE from it.
	 */
	private ClientMessageSource rb = getMessageSource("com.lorlevik.windchill.option.optionResource");

	@Override
	public Object buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws WTException {
		// Each key in this map is a property id configured in buildComponentConfig, which is how
		// the panel finds its values.
		Map<String, Object> data = new HashMap<>();
		Object obj = componentParams.getContextObject();
		String name = OptionsClientHelper.getName(obj, false);
		data.put("name", name);

		Object contextObject = componentParams.getContextObject();
		// The container for the preference lookup depends on the context. A container is used as
		// it is, and a Group supplies its own container. Any other object leaves the reference
		// null. For example, opening the wizard from a Group uses that group's container.
		WTContainerRef preferredContainerRef = contextObject instanceof WTContainer ? WTContainerRef.newWTContainerRef((WTContainer) contextObject) : null;
		if (preferredContainerRef == null) {
			preferredContainerRef = (contextObject instanceof Group ? WTContainerRef.newWTContainerRef(((Group) contextObject).getContainer()) : null);
		}
		// The type name is resolved in a chain. The preference gives a type identifier string for
		// the chosen container, which is null when the context is neither a container nor a Group.
		// TypeHelper turns that string into a type identifier, TypedUtility gets its localized
		// name, and the name is rendered in the session locale.
		String optionTypeName = TypedUtility.getLocalizedTypeName(TypeHelper.getTypeIdentifier(OptionsPreferenceHelper.getOptionTypeIdentifierPreference(preferredContainerRef))).getLocalizedMessage(SessionHelper.getLocale());
		data.put("_type", optionTypeName);
		return data;
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
		PropertyConfig optionNameConfig;
		PropertyConfig optionTypeConfig;
		PropertyConfig optionDataTypeConfig;
		// View mode makes every row of this panel display-only.
		AttributePanelConfig propertyPanelConfig = getComponentConfigFactory().newAttributePanelConfig();
		propertyPanelConfig.setId("option.mvc.createOption.properties");
		propertyPanelConfig.setComponentMode(ComponentMode.VIEW);
		// The panel type comes from the runtime class of the context object rather than a fixed
		// type name.
		String objType = componentParams.getContextObject().getClass().getName();
		propertyPanelConfig.setType(objType);
		optionNameConfig = getComponentConfigFactory().newPropertyConfig("name");
		// The label for the name row is the display name of the context object's class. This cast
		// requires the context object to be a Persistable.
		String displayName = ((Persistable) componentParams.getContextObject()).getClassInfo().getDisplayName();
		optionNameConfig.setLabel(displayName);
		propertyPanelConfig.addComponent((ComponentConfig) optionNameConfig);
		optionTypeConfig = getComponentConfigFactory().newPropertyConfig("_type");
		optionTypeConfig.setLabel(rb.getMessage("TYPE_LABEL"));
		propertyPanelConfig.addComponent((ComponentConfig) optionTypeConfig);
		// Only platform-structures users get the third row, optionDataTypeList; everyone else sees
		// just name and type.
		if (PlatformStructuresFacade.isPlatformStructuresUser()) {
			optionDataTypeConfig = getComponentConfigFactory().newPropertyConfig("optionDataTypeList");
			optionDataTypeConfig.setLabel(rb.getMessage("OPTION_DATA_TYPE"));
			propertyPanelConfig.addComponent((ComponentConfig) optionDataTypeConfig);
		}
		// The nested id must equal the id in CreateOptionTableBuilder's annotation, or the table
		// will not be found under this step.
		MultiComponentConfig config = new MultiComponentConfig();
		config.addComponent((ComponentConfig) propertyPanelConfig);
		config.setView("/option/createOption_step.jsp");
		config.addNestedComponent("option.mvc.createOptiontable");
		return (ComponentConfig) config;
	}
}
