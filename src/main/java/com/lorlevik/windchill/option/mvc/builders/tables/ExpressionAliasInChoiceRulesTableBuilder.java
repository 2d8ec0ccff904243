/*
 * Builds the table of choice rules that use the expression alias shown as the page's primary
 * object. buildComponentData resolves the primary oid to an ExpressionAlias, asks the
 * ExpressionHelper service for the rules that use it, and passes them to OptionsClientHelper,
 * which turns them into ConditionalRuleInfo rows. buildComponentConfig declares the toolbar and
 * thirteen columns. The nested view class supplies the single built-in view, with the same
 * thirteen column ids in the same order, the three rule classes the table holds, and a descending
 * sort on number. A column id added in one place has to be added in the other to appear in that
 * view.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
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
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.ConditionalRuleInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

/**
 * Table builder for the table of choice rules using an expression alias.
 */
@ComponentBuilder(value = "expressionAlias.mvc.choicerules")
public class ExpressionAliasInChoiceRulesTableBuilder extends AbstractConfigurableTableBuilder {
	/**
	 * Used only for the trace messages in buildComponentConfig.
	 */
	private static final Logger log = LogR.getLogger(ExpressionAliasInChoiceRulesTableBuilder.class.getName());
	/**
	 * Looked up once per builder instance and used for the table title and the rule type column
	 * label. The static nested view cannot reach this field, so it looks up the bundle itself.
	 */
	ClientMessageSource resource = getMessageSource(optionResource.class.getName());

	/**
	 * Set the table descriptor (view descriptor) associated with the table. See 
	 * {@link #buildComponentConfig} just after this, which sets all the other little details of the table.
	 * 
	 * In this case, all we have to do is make sure the configurable table is set, along with all the
	 * columns that can be displayed in the table.
	 */
	public ConfigurableTable buildConfigurableTable(String arg0) throws WTException {
		// Returns a new view object on each call. The view keeps no fields beyond a constant, so
		// separate instances behave the same.
		return new ExpressionAliasInChoiceRulesTableView();
	}

	/**
	 * Fetches all the choice rules using the alias and returns them wrapped in ConditionalRuleInfo objects.
	 */
	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		// The cast assumes the JCA form of ComponentParams. Any other implementation throws
		// ClassCastException here.
		NmCommandBean cb = ((JcaComponentParams)params).getHelperBean().getNmCommandBean();
		// The primary oid is the object the page is about, here the alias whose rules are listed.
		NmOid oid = cb.getPrimaryOid();
		WTReference ref = oid.getWtRef();
		//The alias is the "alias" (primary object) that the user wants details for.
		ExpressionAlias alias = (ExpressionAlias) ref.getObject();
		if(OptionsClientHelper.getOCMContextObject(cb) == null) { 
		}
		// The returned collection is the row data, one ConditionalRuleInfo per rule.
		return getChoiceRules(alias);
    }
	
	/**
	 * Convert the list of choice rules to a collection which can then be passed on to getConditionalRuleInfos
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Collection<ConditionalRuleInfo> getChoiceRules(ExpressionAlias alias) throws WTException {
		// The service returns an untyped list of the rule objects that reference the alias.
		List choiceRules = ExpressionHelper.service.getChoiceRulesUsingAlias(alias);
		// The collection is sized to the list, and addAll then copies every rule into the
		// WTCollection form that getConditionalRuleInfos takes.
		WTCollection crules = new WTArrayList(choiceRules.size());
		crules.addAll(choiceRules);
		// Wraps each persisted rule in a ConditionalRuleInfo, which the table rows are built from.
		return OptionsClientHelper.service.getConditionalRuleInfos(crules);
	}

	/**
	 * This sets all the other little details of the table, including the default column information.
	 */
	public ComponentConfig buildComponentConfig(ComponentParams arg0) throws WTException {
		log.trace("Building component configs");
		@SuppressWarnings("deprecation")
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig table = factory.newTableConfig();
		// Rows are selectable so the toolbar actions set below can act on the chosen rules.
		// showCount adds the row count to the title.
		table.setSelectable(true);
		table.setShowCount(true);
		table.setLabel(resource.getMessage("EXPRESSIONALIAS_INCHOICE_TABLETITLE"));
		table.setHelpContext("expressionAlias_mvc_whereAssigned_help");
		// The id repeats the ComponentBuilder value on this class.
		table.setId("expressionAlias.mvc.choicerules");
		// This table-level target applies to each column. The rule definition and owner columns
		// below replace it with an empty target.
		table.setTargetObject("choiceRule");
		table.setActionModel("expressionAlias_inchoices_toolbar");
		table.addComponent(factory.newColumnConfig("statusFamily_General", true));
		table.addComponent(factory.newColumnConfig("statusFamily_Change", true));
		table.addComponent(factory.newColumnConfig("atoIcon", true));
		table.addComponent(factory.newColumnConfig("infoPageAction", false));
		// The per-row actions column is bound to the model named EMPTY_ACTION_MODEL, not to the
		// toolbar model.
		final ColumnConfig actionsColumn = factory.newColumnConfig("nmActions", false);
		actionsColumn.setActionModel("EMPTY_ACTION_MODEL");
		table.addComponent(actionsColumn);
		table.addComponent(factory.newColumnConfig("number", true));
		table.addComponent(factory.newColumnConfig("version", true));
		table.addComponent(factory.newColumnConfig("state", true));
		// This overload takes an explicit label, here the RULE_TYPE message, rather than the
		// attribute's own label.
		table.addComponent(factory.newColumnConfig("SCA|displayType", resource.getMessage("RULE_TYPE"), true));
		final ColumnConfig definitionColumn = factory.newColumnConfig("atoRuleDefinition", true);
		// The empty string overrides the table's choiceRule target for this column only. The owner
		// column below does the same.
		definitionColumn.setTargetObject("");
		table.addComponent(definitionColumn);
		final ColumnConfig ownerColumn = factory.newColumnConfig("choiceRuleOwner", true);
		ownerColumn.setTargetObject("");
		table.addComponent(ownerColumn);
		table.addComponent(factory.newColumnConfig("description", true));
		// Column for the last-modified timestamp from the persist info.
		table.addComponent(factory.newColumnConfig("thePersistInfo.modifyStamp", true));
		log.trace("Added columns to the component config");
		return table;
	}

	/**
	 * The view object which will display the table.
	 *
	 */
	private static class ExpressionAliasInChoiceRulesTableView extends JCAConfigurableTable {
		/**
		 * Bundle name kept as a constant because this static class has no access to the outer
		 * instance's message source.
		 */
		private static final String RESOURCE = optionResource.class.getName();

		/**
		 * Limits the view to the three rule classes ChoiceEnable, ChoiceConstraint and
		 * ChoiceMapping. These are the kinds of rule the table shows.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Class[] getClassTypes() {
			return new Class[] { ChoiceEnable.class, ChoiceConstraint.class, ChoiceMapping.class };
		}

		/**
		 * Matches the sort column set in getOOTBTableViews, which also makes the order descending.
		 */
		public String getDefaultSortColumn() {
			return "number";
		}

		/**
		 * Uses the same title key as buildComponentConfig, but resolves it for the locale passed
		 * in.
		 */
		public String getLabel(Locale locale) {
			return getMessageSource(RESOURCE).getMessage("EXPRESSIONALIAS_INCHOICE_TABLETITLE", null, locale);
		}

		/**
		 * Same resource key as the view name given to the descriptor in getOOTBTableViews, so that
		 * view is the one marked active.
		 */
		public String getOOTBActiveViewName() {
			return getViewResourceEntryKey(RESOURCE, "EXPRESSIONALIAS_INCHOICE_TABLEVIEWNAME");
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public List getOOTBTableViews(String tableid, Locale locale) throws WTException {
			// Column order in this vector is the column order of the built-in view. Each column id
			// must match one added in buildComponentConfig.
			Vector<TableColumnDefinition> customLayout = new Vector<TableColumnDefinition>();
			try {
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Change", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("atoIcon", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("number", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("version", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("state", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("SCA|displayType", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("atoRuleDefinition", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("choiceRuleOwner", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("description", false));
				customLayout.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
				List columnSorts = new ArrayList();
				// One sort descriptor that orders rows by number, highest first.
				SortColumnDescriptor defaultSort = new SortColumnDescriptor();
				defaultSort.setColumnId("number");
				defaultSort.setOrder("DESCENDING");
				columnSorts.add(defaultSort);
				TableViewDescriptor tableViewDescriptor = TableViewDescriptor
						.newTableViewDescriptor(
								getViewResourceEntryKey(RESOURCE, "EXPRESSIONALIAS_INCHOICE_TABLEVIEWNAME"), tableid,
								true, true, customLayout, null, true,
								getViewResourceEntryKey(RESOURCE, "EXPRESSIONALIAS_INCHOICE_TABLEVIEWDESC"));
				tableViewDescriptor.setColumnSortOrder(columnSorts);
				// The table has exactly one built-in view.
				return Collections.singletonList(tableViewDescriptor);
			} catch (WTPropertyVetoException e) {
				// The descriptor setters can throw WTPropertyVetoException, which is wrapped so
				// the method throws only its declared WTException.
				throw new WTException(e, "Unable to create table views");
			}
		}

		/**
		 * Declares atoRuleDefinition and choiceRuleOwner as text attributes, with labels localized
		 * to the given locale. These are the same two columns that buildComponentConfig gives an
		 * empty target object.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public List getSpecialTableColumnsAttrDefinition(Locale locale) {
			String resource = optionResource.class.getName();
			List specialColumns = new ArrayList();
			specialColumns.add(new Attribute.TextAttribute("atoRuleDefinition",
					WTMessage.getLocalizedMessage(resource, "RULE_DEFINITION", null, locale), locale));
			specialColumns.add(new Attribute.TextAttribute("choiceRuleOwner",
					WTMessage.getLocalizedMessage(resource, "RULE_OWNER_LABEL", null, locale), locale));
			return specialColumns;
		}
	}
}
