/*
 * Builds the editable table inside the create-option step, set up in create mode for the Option
 * type with name, required, single-choice selection and description columns. Its rows are not read
 * from storage: the shared multi-object create command supplies blank rows for the user to fill.
 * Saved and custom views for the table come from CreateOptionTableView. The table id matches the
 * nested component id added by CreateOptionStepBuilder.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.components.forms.MultiObjectWizardHelper;
import com.lorlevik.core.htmlcomp.components.ConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.enterprise.object.commands.CreateMultiObjectCommand;
import com.lorlevik.windchill.option.ocm.view.CreateOptionTableView;

import wt.util.WTException;

@ComponentBuilder("option.mvc.createOptiontable")
public class CreateOptionTableBuilder extends AbstractComponentBuilder implements ConfigurableTableBuilder {

	/**
	 * Bundle used for the table label and every column header.
	 */
	protected ClientMessageSource rb = getMessageSource("com.lorlevik.windchill.option.optionResource");

	@SuppressWarnings("unchecked")
	@Override
	public Object buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws WTException {
		// These params are cast to JCA params, from which both the descriptor and the command bean
		// are taken.
		JcaComponentParams params = (JcaComponentParams) componentParams;
		ComponentDescriptor descriptor = params.getDescriptor();
		NmCommandBean nmCommandBean = params.getHelperBean().getNmCommandBean();
		// The command bean's component context string is parsed into an NmContext, and
		// addEmptyRows uses it with the descriptor to produce the blank rows.
		return CreateMultiObjectCommand.addEmptyRows(descriptor, nmCommandBean, NmContext.fromString(nmCommandBean.getCompContext()));
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
		ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
		// Starts from the shared multi-object wizard table config in CREATE mode, then overrides
		// the id, types, label and toolbar below.
		TableConfig tableConfig = MultiObjectWizardHelper.getTableConfig(componentConfigFactory, ComponentMode.CREATE);
		tableConfig.setShowCustomViewLink(true);
		tableConfig.setSelectable(true);
		// This must stay equal to the annotation id and to the nested id in
		// CreateOptionStepBuilder.
		tableConfig.setId("option.mvc.createOptiontable");
		tableConfig.setTypes(new String[] { "com.lorlevik.windchill.option.model.Option" });
		tableConfig.setLabel(rb.getMessage("OPTIONTABLELABEL"));
		// The toolbar is looked up by this action model name as a plain string.
		tableConfig.setActionModel("Create Option toolbar actions");

		// The header is the localized NAME_LABEL with an asterisk in front. For example, a message
		// reading Name is shown as *Name. The column width is set to 215.
		ColumnConfig optNameColumnConfig = componentConfigFactory.newColumnConfig("nameAttr", "*" + rb.getMessage("NAME_LABEL"), false);
		optNameColumnConfig.setWidth(215);
		tableConfig.addComponent(optNameColumnConfig);

		tableConfig.addComponent(componentConfigFactory.newColumnConfig("requiredAttr", rb.getMessage("REQUIRED_LABEL"), false));

		ColumnConfig optionSingleChoiceSelColumn = componentConfigFactory.newColumnConfig("singleChoiceSelAttr", rb.getMessage("SINGLECHOICESEL_LABEL"), false);
		optionSingleChoiceSelColumn.setWidth(100);
		tableConfig.addComponent(optionSingleChoiceSelColumn);

		tableConfig.addComponent(componentConfigFactory.newColumnConfig("descriptionAttr", rb.getMessage("DESC_LABEL"), false));

		return tableConfig;
	}

	@Override
	public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
		// Every tableId gets the same view class, because the argument is not consulted.
		return new CreateOptionTableView();
	}
}
