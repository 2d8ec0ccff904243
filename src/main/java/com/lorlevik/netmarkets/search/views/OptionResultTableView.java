/*
 * Defines the general search result table for Option objects, not restricted to pickers. It has
 * one built-in view listing the icon, name, description, info-page action, actions menu, container
 * and the modify and create timestamps. Its label, view name and description use the OPTION_ keys
 * of the option bundle named by RESOURCE.
 */
package com.lorlevik.netmarkets.search.views;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class OptionResultTableView extends SearchAbstractResultTableView {
	public static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	private static final Logger LOGGER = LogR.getLogger(ChoiceResultTableView.class.getName());

	@Override
	public boolean isPickerOnlyView() {
		return false;
	}

	public Class<?>[] getClassTypes() {

		try {
			// The class is loaded by name. If it is not on the classpath, the view falls back to
			// Persistable and logs at debug level.
			return new Class<?>[] { Class.forName("com.lorlevik.windchill.option.model.Option") };
		} catch (ClassNotFoundException e) {
			LOGGER.debug("Caught ClassNotFoundException in method getClassTypes. Returning Persistable");
			return new Class<?>[] { Persistable.class };
		}
	}

	public String getDefaultSortColumn() {
		return null;
	}

	public String getLabel(Locale locale) {
		return WTMessage.getLocalizedMessage(RESOURCE, "OPTION_TABLEVIEW_LABEL", null, locale);
	}

	/**
	 * Same key as the name of the single view built in getOOTBTableViews, so that view is the
	 * active one.
	 */
	public String getOOTBActiveViewName() {
		return getViewResourceEntryKey(RESOURCE, "OPTION_TABLEVIEW_NAME");
	}

	/**
	 * Returns a list with exactly one descriptor, which carries the given tableId.
	 */
	public List<TableViewDescriptor> getOOTBTableViews(String tableId, Locale locale) throws WTException {

		Vector<TableColumnDefinition> tableColumnDefs = new Vector<TableColumnDefinition>();

		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("name", false));
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("description", false));
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
		// These persist-info paths select each row's modification and creation timestamps.
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp",
				false));
		tableColumnDefs.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.createStamp",
				false));

		TableViewDescriptor tableViewDesc = TableViewDescriptor.newTableViewDescriptor(
				getViewResourceEntryKey(RESOURCE, "OPTION_TABLEVIEW_NAME"), tableId, true, true,
				tableColumnDefs, null, true,
				getViewResourceEntryKey(RESOURCE, "OPTION_TABLEVIEW_DESC"));

		List<TableViewDescriptor> tableViewDescs = new ArrayList<TableViewDescriptor>();
		tableViewDescs.add(tableViewDesc);
		return tableViewDescs;
	}

	/**
	 * The raw immutable empty list needs the unchecked suppression. No extra attribute columns are
	 * defined, and callers cannot add to this list.
	 */
	@SuppressWarnings("unchecked")
	public List<Attribute.AbstractAttribute> getSpecialTableColumnsAttrDefinition(Locale locale) {
		return Collections.EMPTY_LIST;

	}
}
