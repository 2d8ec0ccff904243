/*
 * Configures a WTPart table with one default view of eleven columns, sorted by modify stamp and
 * labelled from the variant resource bundle. The framework builds that view from
 * getOOTBTableViews. canAttributeBeUsedInFilter and isAttributeValidForColumnStep act as
 * whitelists over the same column ids. The filter list omits type_icon and infoPageAction, so only
 * nine of the eleven columns can be filtered.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;

public class GenericOfTemplateTableViews extends JCAConfigurableTable
{
    /**
     * Bundle supplying the table label (key "1") and the view name and description (keys "10" and
     * "11").
     */
    private static final String RESOURCE = "com.lorlevik.windchill.option.variant.variantResource";

    public GenericOfTemplateTableViews()
    {
    }

    @Override
    public boolean canAttributeBeUsedInFilter( String attrName )
    {
        // Matching is exact and case-sensitive, and attrName must be non-null because equals is
        // called on it. An id missing from this list cannot be filtered even if it is shown as a
        // column.
        if (attrName.equals("statusFamily_Share") ||
                attrName.equals("statusFamily_General") ||
                attrName.equals("number") ||
                attrName.equals("orgid") ||
                attrName.equals("version")||
                attrName.equals("name")||
                attrName.equals("containerName") ||
                attrName.equals("state")||
                attrName.equals("thePersistInfo.modifyStamp")) 
        {
        	return true;
        }
        return false;
    }

    @Override
    public Class[] getClassTypes()
    {
        // Only WTPart attributes are offered for this table.
        Class[] tmp = { WTPart.class };
        return tmp;
    }

    @Override
    public String getLabel(Locale locale)
    {
        // Key "1" takes no message arguments.
        return WTMessage.getLocalizedMessage(RESOURCE, "1",
                (Object[]) null, locale);
    }

    @Override
    public String getOOTBActiveViewName()
    {
        return null;
    }

    @Override
	public List getOOTBTableViews(String tableID, Locale locale) throws WTException {
		// Adding order is display order, so the status columns come first and the modify stamp
		// comes last.
		List attrList = new Vector(); //attributes
		attrList.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Share", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));		
		attrList.add(TableColumnDefinition.newTableColumnDefinition("number", false));		
		attrList.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("orgid", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("version", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("name", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));	
		attrList.add(TableColumnDefinition.newTableColumnDefinition("state", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));

		
		// The view name comes from key "10" and its description from key "11". The result is a
		// one-element list, so users start with exactly this view.
		TableViewDescriptor view = TableViewDescriptor.newTableViewDescriptor(getViewResourceEntryKey(RESOURCE, "10"), tableID, true, true, attrList, null, true, getViewResourceEntryKey(RESOURCE, "11"));
			List views = new ArrayList(1);
			views.add(view);
			return views;
	}

    @Override
    public List getSpecialTableColumnsAttrDefinition(Locale locale)
    {
        // A new empty list is returned on each call, so this table declares no extra column
        // definitions.
        List columns = new ArrayList();
        return columns;
    }

    @Override
    public boolean isColumnLocked(String columnId)
    {
        return false;
    }

    @Override
    public boolean isAttributeValidForColumnStep(String columnId)
    {
    	// This is the same eleven ids as the default view, so every default column stays
    	// selectable when a user edits the view.
    	if (columnId.equals("statusFamily_Share") ||
                columnId.equals("statusFamily_General") ||
                columnId.equals("type_icon") ||
                columnId.equals("number") ||
                columnId.equals("infoPageAction") ||
                columnId.equals("orgid") ||
                columnId.equals("version")||
                columnId.equals("name")||
                columnId.equals("containerName")||
                columnId.equals("state")||
                columnId.equals("thePersistInfo.modifyStamp")) 
        {
        	return true;
        }
        return false;
    }

	@Override
	public String getDefaultSortColumn() {
		// The sort column is the modify stamp, which must stay one of the ids allowed above.
		return "thePersistInfo.modifyStamp";
	}

}
