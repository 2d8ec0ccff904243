/*
 * Builds the where-assigned table for a choice, whose rows are whatever
 * OptionHelper.service.getWhereAssignedForChoice returns for the page's choice and an option set
 * template taken from the request. buildComponentConfig lays out the columns,
 * buildConfigurableTable returns one shared ChoiceWhereAssignedConfigurableTable, and
 * buildComponentData fetches the rows. Every column except optionRules is created through one of
 * the two getColumnConfig helpers, and those helpers attach the choiceWhereUsedTableDU data
 * utility.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.form.OptionFormUtility;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.view.ChoiceWhereAssignedConfigurableTable;

import wt.util.WTException;

@ComponentBuilder("choice.mvc.whereAssigned")
public class ChoiceWhereAssignedTableBuilder extends AbstractConfigurableTableBuilder{
	private static final String RESOURCE =  "com.lorlevik.windchill.option.optionResource";
	/**
	 * Data utility id set on each column built through getColumnConfig, so that one utility
	 * renders all those cells.
	 */
	private static final String CHOICE_WHERE_USED_TABLE_DU = "choiceWhereUsedTableDU";
	/**
	 * Created once when the class loads and returned for every table id and every builder
	 * instance, so it must hold no request-specific state.
	 */
	private static ConfigurableTable configurableTable= new ChoiceWhereAssignedConfigurableTable();
	@Override
	public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
	
		return configurableTable;
	}
	
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
	
		ClientMessageSource clientMessageSource = getMessageSource(RESOURCE);
		ComponentConfigFactory factory = this.getComponentConfigFactory();

		TableConfig tableConfig = factory.newTableConfig();
		tableConfig.setSelectable(true);
		tableConfig.setShowCount(true);
		tableConfig.setLabel(clientMessageSource.getMessage("CHOICE_WHERE_ASSIGNED_TABLENAME"));
		tableConfig.setHelpContext("choice_mvc_whereAssigned_help");

		ColumnConfig statusFamily = getColumnConfig(factory, "statusFamily_General",true);
		tableConfig.addComponent(statusFamily);

		ColumnConfig type = getColumnConfig(factory,"type_icon",true);
		tableConfig.addComponent(type);

		ColumnConfig number = getColumnConfig(factory, "number",true);
		tableConfig.addComponent(number);

		ColumnConfig version = getColumnConfig(factory, "version", true);
		tableConfig.addComponent(version);

		ColumnConfig actions = getColumnConfig(factory, "nmActions",false);
		// Row actions come from the whereAssigned_row_actions model, and the column itself starts
		// hidden.
		actions.setActionModel("whereAssigned_row_actions");
		tableConfig.addComponent(actions);

		ColumnConfig infoAction = getColumnConfig(factory, "infoPageAction", false);
		tableConfig.addComponent(infoAction);

		ColumnConfig name = getColumnConfig(factory, "name", true);
		tableConfig.addComponent(name);

		ColumnConfig container = getColumnConfig( factory,"containerName", true);
		tableConfig.addComponent(container);

		ColumnConfig state = getColumnConfig( factory,"state" , true);
		tableConfig.addComponent(state);
		
		ColumnConfig modified = getColumnConfig(factory, "thePersistInfo.modifyStamp", true);
		tableConfig.addComponent(modified);
		
		ColumnConfig modifiedBy = getColumnConfig(factory, "folder.id", true);
		tableConfig.addComponent(modifiedBy);

		// The child number and name columns use the labelled overload, so their headers come from
		// the CHILD_NUMBER and CHILD_NAME messages.
		ColumnConfig numberVar = getColumnConfig(factory, "childNumber", clientMessageSource.getMessage("CHILD_NUMBER"), true);
		tableConfig.addComponent(numberVar);
		 
		ColumnConfig nameVar = getColumnConfig(factory,"childName", 
				clientMessageSource.getMessage("CHILD_NAME") ,true);
		tableConfig.addComponent(nameVar);

		// This column is built directly on the factory, so unlike the others it gets no data
		// utility id here, and it starts hidden.
		ColumnConfig rules = factory.newColumnConfig("optionRules", clientMessageSource.getMessage("OPTION_RULES"), false);
		tableConfig.addComponent(rules);

		return tableConfig;
	}

	/**
	 * The two helpers differ only in whether a label is passed, and each sets the shared data
	 * utility id before returning.
	 */
	private ColumnConfig getColumnConfig(ComponentConfigFactory factory, String key, boolean visible) {
		ColumnConfig columnConfig = factory.newColumnConfig(key, visible);
		columnConfig.setDataUtilityId(CHOICE_WHERE_USED_TABLE_DU);
		return columnConfig;
	}

	private ColumnConfig getColumnConfig(ComponentConfigFactory factory, String key, String label, boolean visible){
		ColumnConfig columnConfig = factory.newColumnConfig(key, label, visible);		
		columnConfig.setDataUtilityId(CHOICE_WHERE_USED_TABLE_DU);
		return columnConfig;
	}

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		JcaComponentParams compParams =(JcaComponentParams) params;
		NmCommandBean nmcb = compParams.getHelperBean().getNmCommandBean();
		// The primary object must be a Choice; any other type fails the cast with
		// ClassCastException.
		Choice choice=(Choice) nmcb.getPrimaryOid().getWtRef().getObject();	
		// OptionFormUtility reads the option set template from the request, and it is passed
		// unchanged with the choice to the service.
		OptionSet os = OptionFormUtility.getTemplate(nmcb);
		return OptionHelper.service.getWhereAssignedForChoice(choice,os);
	}
}
