/*
 * Defines the configurable table that lists deliverable requests of a variant spec. The class
 * names the row type, the label and the single built-in "Default" view with its seven columns, and
 * it says which attributes may be used for filtering and for column selection. Column headers come
 * from fixed text, while the table label is localized from the resource bundle. The table
 * framework calls these methods to build the table and its view menus.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.util.WTException;
import wt.util.WTMessage;

public class RequestedDeliverableTableViews extends JCAConfigurableTable  {
	
	/**
	 * These keys are the column identifiers; the same strings are used in views, attribute
	 * definitions and the filter and column checks.
	 */
	public static final String TABLE_DEFINITION = "definition";
	public static final String TABLE_VIEW_ERROR_ICON  =  "viewErrorIcon";
	public static final String TABLE_USER  =  "user";
	public static final String TABLE_REQUESTED_DATE  =  "requestedDate";
	public static final String TABLE_PROCESSED_DATE  =  "processedDate";
	public static final String TABLE_DELIVER_RQ_STATUS  =  "delivRQ_status"; 
	private static final String RESOURCE = variantspecResource.class.getName();
	
	
	/**
	 * Five of the seven columns can be filtered on; the error icon and type icon columns are left
	 * out. Example: "user" returns true, "type_icon" returns false. A null name throws
	 * NullPointerException.
	 */
	public boolean canAttributeBeUsedInFilter(String attributeName) {
		if ((attributeName.equals(TABLE_DEFINITION)) 
				|| (attributeName.equals(TABLE_USER)	)
				|| (attributeName.equals(TABLE_REQUESTED_DATE)	)	
				|| (attributeName.equals(TABLE_PROCESSED_DATE)	)
				|| (attributeName.equals(TABLE_DELIVER_RQ_STATUS)))
			return true;
		else 
			return false;
	} 
	
	@Override
	public Class[] getClassTypes() { 
		 Class[] classtypes = new Class[1];
		 classtypes[0] = DeliverablesRequestInfo.class;
		 return classtypes;
	}

	@Override
	public String getLabel(Locale locale) { 
		return WTMessage.getLocalizedMessage(RESOURCE, "DELIVRQ_TABLE_LABEL", null, locale); 
	}

	@Override
	public String getOOTBActiveViewName() {
		// Returning null names no built-in view as the active one.
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getOOTBTableViews(String tableID, Locale arg1) throws WTException {
		// Column order here is the on-screen order of the default view: type icon first, status
		// last.
		Vector ootbcolumns = new Vector();
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
      
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition(TABLE_DEFINITION, false));
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition(TABLE_VIEW_ERROR_ICON, false));
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition(TABLE_USER, false));
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition(TABLE_REQUESTED_DATE, false));
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition(TABLE_PROCESSED_DATE, false));
		ootbcolumns.add(TableColumnDefinition.newTableColumnDefinition(TABLE_DELIVER_RQ_STATUS, false));
     
		// The view is named "Default" and is bound to the given table id; the other settings are
		// passed as fixed values.
		TableViewDescriptor tvd = TableViewDescriptor.newTableViewDescriptor("Default", tableID, true, true, ootbcolumns, null,
				true, "Default Requested Deliverables View Description");
		ArrayList result = new ArrayList(1);
		result.add(tvd);
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getSpecialTableColumnsAttrDefinition(Locale locale) {
		// The header texts are fixed strings; the locale is handed to each attribute, but the
		// strings themselves are not looked up in a resource bundle.
		List attrColDefinition = new ArrayList();
		attrColDefinition.add(new Attribute.TextAttribute(TABLE_DEFINITION, "Definition", locale));
		attrColDefinition.add(new Attribute.TextAttribute(TABLE_VIEW_ERROR_ICON, "Error_Icon", locale));
		attrColDefinition.add(new Attribute.TextAttribute("type_icon", "Type_Icon", locale));
		attrColDefinition.add(new Attribute.TextAttribute(TABLE_USER, "User", locale));
		attrColDefinition.add(new Attribute.TextAttribute(TABLE_REQUESTED_DATE, "Req Date", locale));
		attrColDefinition.add(new Attribute.TextAttribute(TABLE_PROCESSED_DATE, "Proc Date", locale));
		attrColDefinition.add(new Attribute.TextAttribute(TABLE_DELIVER_RQ_STATUS, "Deliver RQ Status", locale));

		return attrColDefinition;
	}

	@Override
	public boolean isColumnLocked(String arg0) {
		return false;
	}

	/**
	 * Unlike the filter check, all seven columns, including both icon columns, can be picked as
	 * columns.
	 */
	@Override
	public boolean isAttributeValidForColumnStep(String attrName) {
		if ((attrName.equals(TABLE_DEFINITION)) 
				||(attrName.equals(TABLE_VIEW_ERROR_ICON))
				||	(attrName.equals("type_icon"))	
				||	(attrName.equals(TABLE_USER)	)
				|| (attrName.equals(TABLE_REQUESTED_DATE)	)	
				|| (attrName.equals(TABLE_PROCESSED_DATE)	)
				|| (attrName.equals(TABLE_DELIVER_RQ_STATUS)))
			return true;
		else 
			return false;
	}
	
	/**
	 * Sorts on the requested date column by default; the literal matches TABLE_REQUESTED_DATE.
	 */
	public String getDefaultSortColumn(){
		return "requestedDate";
	}
}
