/*
 * Describes an option-set search result table meant only for pickers: isPickerOnlyView returns
 * true, getClassTypes names the searched type, and getOOTBTableViews supplies the single built-in
 * view with its column list. Labels and view keys are read from the RESOURCE bundle under
 * OPTIONSET_TABLEVIEW_ keys. Compared with OptionSetResultTableView, it leaves out the info page,
 * actions and organization columns and declares no special columns.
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

public class OptionSetPickerResultTableView extends SearchAbstractResultTableView{

	
    public static final String RESOURCE = "com.lorlevik.windchill.option.optionResource"; 
    private static final Logger LOGGER = LogR.getLogger(OptionSetPickerResultTableView.class.getName());
    
	@Override
	public boolean isPickerOnlyView() {
		return true;
	}

	@Override
	public Class<?>[] getClassTypes() {
		try {
			// The option-set class is loaded by name at run time, so this class has no
			// compile-time link to it; if the lookup fails, the method logs at debug level and
			// falls back to Persistable.
			return new Class[] {Class.forName("com.lorlevik.windchill.option.model.OptionSet")};
		} catch (ClassNotFoundException e) {
			LOGGER.debug("Caught ClassNotFoundException in method getClassTypes. Returning Persistable");
		}
		return new Class[] {Persistable.class};
	}

	@Override
	public String getDefaultSortColumn() {
        return null;
    }

	@Override
	public String getLabel(Locale locale) {
		return WTMessage.getLocalizedMessage(RESOURCE, "OPTIONSET_TABLEVIEW_LABEL", null, locale);
	}

	@Override
	@SuppressWarnings("deprecation")
	public String getOOTBActiveViewName() {
		return getViewResourceEntryKey(RESOURCE, "OPTIONSET_TABLEVIEW_NAME");
	}

	@Override
	public List<TableViewDescriptor> getOOTBTableViews(String parent_oid,
			Locale locale) throws WTException {
		// The list keeps the eight column ids in the order they are added, from the type icon to
		// the creation stamp, and each is created with false as its second argument.
		Vector<TableColumnDefinition> columns = new Vector<TableColumnDefinition>();
		columns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("description", false));        
        columns.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("state", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.createStamp", false));

        final TableViewDescriptor view = TableViewDescriptor.newTableViewDescriptor( getViewResourceEntryKey(RESOURCE, "OPTIONSET_TABLEVIEW_NAME"), parent_oid, true,true,columns,null,true,getViewResourceEntryKey(RESOURCE, "OPTIONSET_TABLEVIEW_DESC"));

        List<TableViewDescriptor> tableViews = new ArrayList<TableViewDescriptor>();
        tableViews.add(view);

        return tableViews;
	}

	@Override
	public List<Attribute.AbstractAttribute> getSpecialTableColumnsAttrDefinition(
			Locale locale) {

		// No extra attribute definitions are needed here; Collections.emptyList returns an
		// immutable list, so callers cannot add to it.
		return Collections.emptyList();
	}

}
