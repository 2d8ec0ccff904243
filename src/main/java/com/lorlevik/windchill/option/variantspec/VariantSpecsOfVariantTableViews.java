/*
 * Defines a configurable table view that lists VariantSpec objects, with one out-of-the-box view
 * built from a fixed column list and sorted by modification time by default. getOOTBTableViews
 * builds that view from column definitions, and getSpecialTableColumnsAttrDefinition supplies the
 * definition for the nmActions column. The two column predicates decide which columns may be
 * filtered on and which are offered in the column step. They accept the same names except
 * type_icon, which can be shown but not filtered on.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.core.ui.componentRB;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class defines the configurable table view which will show the variant
 * specs which are found using the variant.
 *
 */

public class VariantSpecsOfVariantTableViews extends JCAConfigurableTable {
	/**
	 * Bundle class name shared by the table label and by the view name and description keys.
	 */
	private static final String RESOURCE = variantspecResource.class.getName();

	/**
	 * Returns true only for the listed ids; any other name, including type_icon from the default
	 * view, gives false, and a null colName throws NullPointerException because equals is called
	 * on it.
	 */
	public boolean canAttributeBeUsedInFilter(String colName) {		
            return  colName.equals("statusFamily_Share") ||
                    colName.equals("statusFamily_General") ||
                    
                    colName.equals("number") ||
                    colName.equals("name") ||
                    colName.equals("containerName") || 
                    colName.equals("nmActions") ||
                    
                    colName.equals("version") ||
                    colName.equals("state") ||
                    colName.equals("folder.id") ||
                    colName.equals("creator") || 
                    colName.equals("thePersistInfo.createStamp") || 
                    colName.equals("modifier") ||
                    colName.equals("thePersistInfo.modifyStamp");
                   
	}

	@Override
	public Class[] getClassTypes() {
		// Only VariantSpec objects are listed in this table.
		return new Class[] { VariantSpec.class };
	}

	public String getLabel(Locale locale) {
		// The label is entry "25" of the bundle, localized for the caller's locale.
		return WTMessage.getLocalizedMessage(RESOURCE, "25", null, locale);
	}

	public String getOOTBActiveViewName() {
		return null;
	}

	/**
	 * Builds exactly one view, whose default columns are the fourteen ids below in display order,
	 * each added with the false flag.
	 */
	public List getOOTBTableViews(String tableId, Locale locale) throws WTException {
		Vector defaultColumns = new Vector();
		
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Share", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
               
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("number", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));
        
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("state", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("folder.id", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("creator", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.createStamp", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("modifier", false));
        defaultColumns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
        
		// The view name and description come from entries "57" and "58" of the same bundle.
		TableViewDescriptor tableDesc = TableViewDescriptor.newTableViewDescriptor(
				getViewResourceEntryKey(RESOURCE, "57"),
				tableId, true, true, defaultColumns, null, true,
		getViewResourceEntryKey(RESOURCE, "58"));
		List views = new ArrayList(1);
		views.add(tableDesc);
		return views;
	}

	@Override
	public List getSpecialTableColumnsAttrDefinition(Locale locale) { 
		List<Attribute> retList = new ArrayList<Attribute>();
		// nmActions is declared as a special text column labelled with the ACTIONS string from
		// componentRB, localized for the given locale.
		retList.add(new Attribute.TextAttribute("nmActions",WTMessage.getLocalizedMessage(componentRB.class.getName(), "ACTIONS", null, locale), locale));
		return retList;
	}

	public boolean isColumnLocked(String columnID) {
		// Returns false for every id, so no column is locked.
		return false;
	}

	public boolean isAttributeValidForColumnStep(String colName) {
		// Accepts every id of the default view, type_icon included, and rejects all others.
		return  colName.equals("statusFamily_Share") ||
                colName.equals("statusFamily_General") ||
                
                colName.equals("type_icon") || 
                colName.equals("number") ||
                colName.equals("name") ||
                colName.equals("containerName") || 
                colName.equals("nmActions") ||
                
                colName.equals("version") ||
                colName.equals("state") ||
                colName.equals("folder.id") ||
                colName.equals("creator") || 
                colName.equals("thePersistInfo.createStamp") || 
                colName.equals("modifier") ||
                colName.equals("thePersistInfo.modifyStamp");
                
	}	
	
	/**
	 * Rows sort by the modification timestamp, which is also one of the default columns.
	 */
	public String getDefaultSortColumn() {
		return "thePersistInfo.modifyStamp";
	}
}
