/*
 * Lists every expression alias of the current container in a selectable table that shows a row
 * count, a toolbar and a help context. buildComponentData fetches the aliases from the expression
 * service using the command bean's container reference, and buildComponentConfig declares the
 * columns. The inner ExpressionAliasConfigurableTable, returned by buildConfigurableTable, defines
 * the one built-in view, limited to ExpressionAlias and sorted by number. The config and the view
 * list the same eleven column ids, so adding or removing a column means editing both lists.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

/**
 * This is the table builder class which is used to render expression alias
 * table on the UI.
 */
@ComponentBuilder("optionmanager.mvc.expressionaliastable")
public class ExpressionAliasTableBuilder extends AbstractConfigurableTableBuilder {

	/**
	 * Bundle name taken from the resource class. It serves both for labels through
	 * getMessageSource and for the view keys and localized table name in the inner class.
	 */
	private static final String RESOURCE = optionResource.class.getName();
	/**
	 * Id of the only column whose header is set explicitly; both column lists use this constant
	 * for it.
	 */
	private static final String EXPRESSION = "expression";

	@Override
	public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
		return new ExpressionAliasConfigurableTable();
	}

	@Override
	public Object buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception {

		JcaComponentParams params = (JcaComponentParams) componentParams;
		NmHelperBean helperBean = params.getHelperBean();
		NmCommandBean nmCommandBean = helperBean.getNmCommandBean();

		// The current command bean's container scopes the query, and the service result is
		// returned as the rows without change.
		return ExpressionHelper.service.getAllExpressionAliases(nmCommandBean.getContainerRef());
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
		ClientMessageSource messageSource = getMessageSource(RESOURCE);
		ComponentConfigFactory f = getComponentConfigFactory();
		TableConfig tConfig = f.newTableConfig();
		tConfig.setSelectable(true);
		tConfig.setShowCount(true);

		tConfig.setLabel(messageSource.getMessage("EXPRESSIONALIASTABLE_TITLE"));
		tConfig.setHelpContext("expressionAlias_help");
		tConfig.setActionModel("expressionAlias_toolbar_actions");

		// Columns without a label argument use the factory's own header. Only the expression
		// column passes an explicit label, LABEL_EXPRESSIONFIELD.
		tConfig.addComponent(f.newColumnConfig("statusFamily_General", true));
		tConfig.addComponent(f.newColumnConfig("statusFamily_Change", true));
		tConfig.addComponent(f.newColumnConfig("type_icon", true));
		tConfig.addComponent(f.newColumnConfig("number", true));
		tConfig.addComponent(f.newColumnConfig("name", true));
		tConfig.addComponent(f.newColumnConfig("infoPageAction", false));
		tConfig.addComponent(f.newColumnConfig(EXPRESSION, messageSource.getMessage("LABEL_EXPRESSIONFIELD"), true));
		tConfig.addComponent(f.newColumnConfig("description", true));
		tConfig.addComponent(f.newColumnConfig("version", true));
		tConfig.addComponent(f.newColumnConfig("state", true));
		tConfig.addComponent(f.newColumnConfig("thePersistInfo.modifyStamp", true));

		return tConfig;
	}

	/**
	 * This is a non-static inner class, so an instance needs an enclosing builder;
	 * buildConfigurableTable supplies one.
	 */
	public class ExpressionAliasConfigurableTable extends JCAConfigurableTable {

		@Override
		public Class[] getClassTypes() {
			// Restricts the view to the ExpressionAlias type only.
			return new Class[] { ExpressionAlias.class };
		}

		@Override
		public String getDefaultSortColumn() {
			// Number is the default sort column, and the built-in view also sorts by number in
			// descending order.
			return "number";
		}

		@Override
		public String getLabel(Locale locale) {
			return WTMessage.getLocalizedMessage(RESOURCE, "EXPRESSIONALIASTAB_TABLENAME", null, locale);
		}

		@Override
		public String getOOTBActiveViewName() {
			// Uses the same resource key that names the view in getOOTBTableViews, which makes
			// that single view the active one by default.
			return getViewResourceEntryKey(RESOURCE, "EXPRESSIONALIAS_TABLEVIEWNAME");
		}

		@Override
		public List getOOTBTableViews(final String viewType, final Locale locale) throws WTException {
			try {

				// Each column flag is passed as given: true for number, infoPageAction, expression
				// and description, and false for the other seven.
				Vector tableColDescs = new Vector();
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Change", false));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("number", true));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("name", false));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", true));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition(EXPRESSION, true));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("description", true));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("version", false));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("state", false));
				tableColDescs.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));

				ArrayList orderList = new ArrayList();
				SortColumnDescriptor scd = new SortColumnDescriptor();
				scd.setColumnId("number");
				// Descending order puts the highest-sorting number at the top of the view.
				scd.setOrder("DESCENDING");
				orderList.add(scd);

				// The view name uses the same key as getOOTBActiveViewName, and its description
				// comes from EXPRESSIONALIAS_TABLEDESC; the remaining flags and the null are
				// positional arguments.
				TableViewDescriptor tableViewDescriptor = TableViewDescriptor.newTableViewDescriptor(getViewResourceEntryKey(RESOURCE, "EXPRESSIONALIAS_TABLEVIEWNAME"),
						viewType, true, true, tableColDescs, null, true, getViewResourceEntryKey(RESOURCE, "EXPRESSIONALIAS_TABLEDESC"));

				tableViewDescriptor.setColumnSortOrder(orderList);
				// Exactly one built-in view is returned, whatever viewType is requested.
				return Collections.singletonList(tableViewDescriptor);

			} catch (WTPropertyVetoException e) {
				// A veto from the descriptor setters is wrapped in WTException, so callers see
				// only the declared exception type.
				throw new WTException(e, "Unable to create table views");
			}
		}

		@Override
		public List getSpecialTableColumnsAttrDefinition(Locale locale) {
			// There are no special columns; each call returns a new empty list.
			return new ArrayList();
		}

	}

}
