/*
 * Configures a WTPart table that also draws attributes from GenericVariantLink. Its default view
 * has twelve columns, including an action column and a "source" column. Those two columns have no
 * underlying attribute, so getSpecialTableColumnsAttrDefinition gives them labels. The filter and
 * column-step methods are whitelists: ten ids are filterable and thirteen are selectable. orgid is
 * selectable but is not in the default view, so users can add it.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.core.ui.componentRB;
import com.lorlevik.windchill.option.variant.variantResource;
import com.lorlevik.wpcfg.variants.GenericVariantLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;

public class GenericOfVariantTableViews extends JCAConfigurableTable
{
	/**
	 * This id is used in the filter list, the default view, the special column labels and the
	 * column-step list. Renaming it means all four must still agree.
	 */
	public static final String TABLE_SOURCE = "source";
	
    /**
     * The label uses key "0", and the view uses keys "10" and "12" from this bundle.
     * variantResource.class.getName() below refers to the same bundle.
     */
    private static final String RESOURCE = "com.lorlevik.windchill.option.variant.variantResource";
    public GenericOfVariantTableViews()
    {
    }

    @Override
	public boolean canAttributeBeUsedInFilter(String attrName) {
		if (attrName.equals("statusFamily_Share") || attrName.equals("statusFamily_General")
				|| attrName.equals("number") || attrName.equals("orgid")
				|| attrName.equals("version") || attrName.equals("name")
				|| attrName.equals("containerName") || attrName.equals("state") || attrName.equals(TABLE_SOURCE)
				|| attrName.equals("thePersistInfo.modifyStamp")) {
			return true;
		}
		return false;
	}

    @Override
    public Class[] getClassTypes()
    {
        Class[] tmp = { WTPart.class };
        return tmp;
    }
    
    @Override
    public Class[] getAttributeOnlyClassTypes()
    {
        // GenericVariantLink is listed as an attribute-only type, so its attributes can be chosen
        // alongside the WTPart ones.
        Class[] tmp = { GenericVariantLink.class };
        return tmp;
    }

    @Override
    public String getLabel(Locale locale)
    {
        return WTMessage.getLocalizedMessage(RESOURCE, "0", (Object[]) null, locale);
    }


    @Override
    public String getOOTBActiveViewName()
    {
        return null;
    }

    @Override
	public List getOOTBTableViews(String tableID, Locale locale) throws WTException {
		// Order sets column order: nmActions sits after version, and source sits just before the
		// modify stamp.
		List attrList = new Vector(); //attributes
		attrList.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Share", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));		
		attrList.add(TableColumnDefinition.newTableColumnDefinition("number", false));		
		attrList.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("version", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("name", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));	
		attrList.add(TableColumnDefinition.newTableColumnDefinition("state", false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition(TABLE_SOURCE, false));
		attrList.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
		

		
		// The view shares name key "10" with the template table but takes its description from key
		// "12". It is returned as the only view.
		TableViewDescriptor view = TableViewDescriptor.newTableViewDescriptor(getViewResourceEntryKey(RESOURCE, "10"), tableID, true, true, attrList, null, true, getViewResourceEntryKey(RESOURCE, "12"));
			List views = new ArrayList(1);
			views.add(view);
			return views;
	}

    @Override
    public List getSpecialTableColumnsAttrDefinition(Locale locale)
    {
        List columns = new ArrayList();
        // nmActions takes its header from the common "ACTIONS" entry, and source takes its header
        // from key "14" of the variant bundle.
        columns.add(new Attribute.TextAttribute("nmActions", WTMessage.getLocalizedMessage(
                componentRB.class.getName(), "ACTIONS", null, locale), locale));
        columns.add(new Attribute.TextAttribute(TABLE_SOURCE, WTMessage.getLocalizedMessage(
                variantResource.class.getName(), "14", null, locale), locale));
        return columns;
    }

    @Override
    public boolean isColumnLocked(String columnId)
    {
        return false;
    }

    @Override
	public boolean isAttributeValidForColumnStep(String columnId) {
		// This list has three more ids than the filter list (type_icon, infoPageAction,
		// nmActions). It also includes orgid, which the default view leaves out.
		if (columnId.equals("statusFamily_Share") || columnId.equals("statusFamily_General")
				|| columnId.equals("type_icon") || columnId.equals("number") || columnId.equals("infoPageAction")
				|| columnId.equals("orgid") || columnId.equals("version")
				|| columnId.equals("nmActions") || columnId.equals("name") || columnId.equals("containerName")
				|| columnId.equals("state") || columnId.equals(TABLE_SOURCE)
				|| columnId.equals("thePersistInfo.modifyStamp")) {
			return true;
		}
		return false;
	}

	@Override
	public String getDefaultSortColumn() {
		return "thePersistInfo.modifyStamp";
	}

}
