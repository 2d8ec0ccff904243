/*
 * Defines a search result table view that lists part masters, with one built-in view of five
 * columns. The last column is a custom text column whose header comes from a localized resource
 * entry. getOOTBTableViews names that view with the same resource key that getOOTBActiveViewName
 * returns, and getSpecialTableColumnsAttrDefinition supplies the attribute definition for the
 * custom column id that the view uses. The view is not picker-only and sets no default sort
 * column.
 */
package com.lorlevik.windchill.option.generic.search.views;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.netmarkets.search.views.SearchAbstractResultTableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.part.WTPartMaster;
import wt.util.WTException;
import wt.util.WTMessage;

/*
 * This class extends the abstract class to provide definition for results
 * displayed in a Table View.
 */
public class LogicReferenceResultTableView extends SearchAbstractResultTableView {
	private static final String RESOURCE = "com.lorlevik.windchill.option.generic.genericResource";
	/**
	 * Column id of the custom reference column. It is used both as a column of the built-in view
	 * and as the id of its text attribute definition, so the two uses must stay equal.
	 */
	private static final String LOGIC_REFERENCE = "extLogicRef";

	private static final Logger logger = LogR.getLogger(LogicReferenceResultTableView.class.getName());

	public boolean isPickerOnlyView() {
		return false;
	}

	public Class<?>[] getClassTypes() {
		// WTPartMaster is the only class type this view reports for its results.
		return new Class[] { WTPartMaster.class };
	}

	/**
	 * Method to get default sort column.
	 * 
	 * @return Default sort column field.
	 */
	public String getDefaultSortColumn() {
		// Returning null names no column as the default sort.
		return null;

	}

	/**
	 * Method to get the name of the table.
	 * 
	 * @param locale
	 *            Locale in which the name needs to be returned.
	 * @return Table Name-Object_Type.
	 */
	public String getLabel(Locale locale) {
		// Looks up the table label under LOGICREFERENCETABLELABEL in the resource bundle for the
		// given locale, with no insert arguments.
		return WTMessage.getLocalizedMessage(RESOURCE, "LOGICREFERENCETABLELABEL", null, locale);

	}

	public String getOOTBActiveViewName() {
		// Uses the same key as the descriptor name built in getOOTBTableViews. If only one of the
		// two changes, the active view names a view that no built-in descriptor carries.
		return getViewResourceEntryKey(RESOURCE, "DEFAULT_LOGIC_REFERENCE_VIEW");
	}

	@Override
	public List<TableViewDescriptor> getOOTBTableViews(String type, Locale locale) throws WTException {

		logger.debug("Entering getOOTBTableViews");
		final TableViewDescriptor tableViewDescriptor;
		logger.debug("Creating Customized OOTB view for the Choice picker");
		Vector<TableColumnDefinition> tableViewColumns = new Vector<TableColumnDefinition>();
		// Columns go in insertion order: type icon, number, version, name, then the custom
		// reference column.
		tableViewColumns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
		tableViewColumns.add(TableColumnDefinition.newTableColumnDefinition("number", false));
		tableViewColumns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
		tableViewColumns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
		tableViewColumns.add(TableColumnDefinition.newTableColumnDefinition(LOGIC_REFERENCE, false));
		// Both the view name and its description are resource entry keys from the same bundle, so
		// they are localized rather than fixed text.
		tableViewDescriptor = TableViewDescriptor.newTableViewDescriptor(getViewResourceEntryKey(RESOURCE, "DEFAULT_LOGIC_REFERENCE_VIEW"), type, true, true, tableViewColumns, null, true, getViewResourceEntryKey(RESOURCE, "DEFAULT_LOGIC_REFERENCE_VIEW_DESCRIPTION"));
		// Exactly one descriptor is returned, so the list is sized for one.
		ArrayList<TableViewDescriptor> list = new ArrayList<TableViewDescriptor>(1);
		list.add(tableViewDescriptor);
		logger.debug("Completed Customized OOTB view for the Choice picker");
		logger.debug("Exiting getOOTBTableViews");
		return list;
	}

	@Override
	public List<Attribute.AbstractAttribute> getSpecialTableColumnsAttrDefinition(Locale locale) {

		logger.debug("Entering getSpecialTableColumnsAttrDefinition");
		List<Attribute.AbstractAttribute> definitions = new ArrayList<Attribute.AbstractAttribute>(3);

		// Adds the single custom column, with its header text taken from the REFERENCE resource
		// entry.
		addColumnNames(definitions, LOGIC_REFERENCE, "REFERENCE", locale);
		logger.debug("Exiting getSpecialTableColumnsAttrDefinition");
		return definitions;
	}

	private void addColumnNames(List<Attribute.AbstractAttribute> definitions, String columnName, String resourceString, Locale locale) {

		logger.debug("Entering addColumnNames");
		// The header is localized on each call for the locale passed in. The definition is
		// appended to the caller's list rather than to a new one.
		String dispName = WTMessage.getLocalizedMessage(RESOURCE, resourceString, null, locale);
		definitions.add(new Attribute.TextAttribute(columnName, dispName, locale));
		logger.debug("Exiting addColumnNames");
	}

}
