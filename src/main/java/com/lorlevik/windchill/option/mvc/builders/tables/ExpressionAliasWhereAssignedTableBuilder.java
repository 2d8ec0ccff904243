/*
 * Builds the where-assigned table for an expression alias, listing the objects that the
 * ExpressionHelper service reports the alias is assigned to. The alias comes from the page's
 * primary oid. buildComponentConfig declares fourteen columns. All but the last are made through
 * the two getColumnConfig overloads, which bind each column to the choiceWhereUsedTableDU data
 * utility, and optionRules is made directly without that binding. The view is one
 * ExpressionAliasWhereAssignedConfigurableTable instance held in a static field.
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
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.view.ExpressionAliasWhereAssignedConfigurableTable;

import wt.util.WTException;

/**
 * Table builder for the where assigned table of an expression alias
 */
@ComponentBuilder(value="expressionAlias.mvc.whereAssigned")
public class ExpressionAliasWhereAssignedTableBuilder extends AbstractConfigurableTableBuilder {
	
	/**
	 * Fully qualified name of the option resource bundle, used for the title and the three
	 * explicit column labels.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	
	/**
	 * Data utility id that the getColumnConfig overloads attach to every column they create.
	 */
	private static final String CHOICE_WHERE_USED_TABLE_DU = "choiceWhereUsedTableDU";

	/**
	 * Created once when the class loads and returned by every call, so all builder instances and
	 * requests share this one view object.
	 */
	private static ConfigurableTable buildConfigurableTable = new ExpressionAliasWhereAssignedConfigurableTable();

	public ConfigurableTable buildConfigurableTable(String comp) throws WTException {
		return buildConfigurableTable;
	}

	/**
	 * Build the Component Configuration based on paramaters in and the returned
	 * TableConfig that will be used to build the component data and rendering
	 * 
	 * @return TableConfig
	 */
	public ComponentConfig buildComponentConfig(ComponentParams arg0) throws WTException {
		// The bundle is looked up on each call, not held in a field.
		ClientMessageSource rb = getMessageSource(RESOURCE);
		ComponentConfigFactory factory = getComponentConfigFactory();
		final TableConfig table = factory.newTableConfig();
		table.setSelectable(true);
		table.setShowCount(true);
		table.setLabel(rb.getMessage("ALIAS_WHERE_ASSIGNED_TABLENAME"));
		table.setHelpContext("choice_mvc_whereAssigned_help");
		table.addComponent(getColumnConfig(factory, "statusFamily_General", true));
		table.addComponent(getColumnConfig(factory, "type_icon", true));
		table.addComponent(getColumnConfig(factory, "number", true));
		table.addComponent(getColumnConfig(factory, "version", true));
		// The per-row actions column uses its own model, whereAssigned_row_actions. No table
		// toolbar model is set.
		final ColumnConfig actionsColConfig = getColumnConfig(factory, "nmActions", false);
		actionsColConfig.setActionModel("whereAssigned_row_actions");
		table.addComponent(actionsColConfig);
		table.addComponent(getColumnConfig(factory, "infoPageAction", false));
		table.addComponent(getColumnConfig(factory, "name", true));
		table.addComponent(getColumnConfig(factory, "containerName", true));
		table.addComponent(getColumnConfig(factory, "state", true));
		table.addComponent(getColumnConfig(factory, "thePersistInfo.modifyStamp", true));
		table.addComponent(getColumnConfig(factory, "folder.id", true));
		// childNumber and childName take labels from the bundle, so they use the four-argument
		// overload.
		table.addComponent(getColumnConfig(factory, "childNumber", rb.getMessage("CHILD_NUMBER"), true));
		table.addComponent(getColumnConfig(factory, "childName", rb.getMessage("CHILD_NAME"), true));
		// Made directly through the factory, so this column has no data utility id set, unlike
		// every column made through getColumnConfig.
		table.addComponent(factory.newColumnConfig("optionRules", rb.getMessage("OPTION_RULES"), false));
		return table;
	}

	/**
	 * Create, configure and return ColumnConfig for the specified column.
	 * 
	 * @param factory
	 * @param columnId
	 * @param visible
	 * @return ColumnConfig
	 */
	private ColumnConfig getColumnConfig(ComponentConfigFactory factory, String columnId, boolean visible) {
		// Creates the column without an explicit label and binds it to the shared data utility.
		final ColumnConfig config = factory.newColumnConfig(columnId, visible);
		config.setDataUtilityId(CHOICE_WHERE_USED_TABLE_DU);
		return config;
	}
	
	/**
	 * Create, configure and return ColumnConfig for the specified column.
	 * 
	 * @param factory
	 * @param columnId
	 * @param label
	 * @param visible
	 * @return ColumnConfig
	 */
	private ColumnConfig getColumnConfig(ComponentConfigFactory factory, String columnId, String label, boolean visible) {
		// Same as the three-argument overload, but with a caller-supplied label.
		final ColumnConfig config = factory.newColumnConfig(columnId, label, visible);
		config.setDataUtilityId(CHOICE_WHERE_USED_TABLE_DU);
		return config;
	}
	
	/**
	 * Retrieves the objects the provided expression alias is assigned to
	 * 
	 * @return Object
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		@SuppressWarnings("deprecation")
		final NmCommandBean nmb = ((JcaComponentParams) params).getHelperBean().getNmCommandBean();
		final NmOid oid = nmb.getPrimaryOid();
		// Assumes the primary object is an ExpressionAlias. Any other type fails the cast.
		final ExpressionAlias alias = (ExpressionAlias) oid.getWtRef().getObject();
		// The service result is returned unchanged as the table's row data.
		return ExpressionHelper.service.getWhereAssignedForAlias(alias);
	}
	
}
