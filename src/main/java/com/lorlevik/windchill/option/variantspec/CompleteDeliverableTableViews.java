package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Complete Deliverable Table
 * <p>
 * The set of columns associated with the completed deliverables table.
 *
 */
public class CompleteDeliverableTableViews extends JCAConfigurableTable {

    /**
     * Column identifiers are shared by the view, the attribute definitions, the filter check and
     * the column-step check. A renamed id must change in all four places.
     */
    public static final String TABLE_STATUS_SHARE = "statusFamily_Share";
    public static final String TABLE_STATUS_GENERAL = "statusFamily_General";
    public static final String TABLE_TYPE_ICON = "type_icon";
    public static final String TABLE_NAME = "name";
    public static final String TABLE_INFO_ACTION = "infoPageAction";
    public static final String TABLE_ACTIONS = "nmActions";
    public static final String TABLE_CREATE_STAMP = "createStamp";
    public static final String TABLE_CREATOR_NAME = "creator";

    private static final String RESOURCE = variantspecResource.class.getName();

    /**
     * Every column except the type icon can be used in a filter.
     */
    public boolean canAttributeBeUsedInFilter(String attributeName) {
        boolean result = false;
        if (attributeName.equals(TABLE_STATUS_SHARE)
                || attributeName.equals(TABLE_STATUS_GENERAL)
                || attributeName.equals(TABLE_NAME)
                || attributeName.equals(TABLE_INFO_ACTION)
                || attributeName.equals(TABLE_ACTIONS)
                || attributeName.equals(TABLE_CREATE_STAMP)
                || attributeName.equals(TABLE_CREATOR_NAME)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the class types that are processed by this ColumnViews.
     *
     * @return Class[]
     */
    public Class[] getClassTypes() {
        // The table is configured only for WTPart rows.
        return new Class[] { WTPart.class };
    }

    /**
     * Returns the component label that corresponds to this ColumnViews.
     *
     * @param context
     *            The locale for this operation.
     * @return The label associated to ColumnViews.
     */
    public String getLabel(Locale context) {
        // The label comes from the variantspec resource bundle in the caller's locale.
        return WTMessage.getLocalizedMessage(RESOURCE, "DELIV_TABLE_LABEL", null, context);
    }

    /**
     * Returns null, so no out-of-the-box view is named as the active one.
     */
    public String getOOTBActiveViewName() {
        return null;
    }

    /**
     * Gets a list of all OOTB columnns and defining an OOTBView.
     *
     * @param oid
     *            The Component id used to identify the table.
     * @param locale
     *            The locale for internationalization.
     * @return a List of out of the box table columns objects, TableColumnDefinition.
     * @see TableColumnDefinition
     */
    public List getOOTBTableViews(String oid, Locale locale) throws WTException {
        // build up some used table column descriptors.
        Vector vec = new Vector();
        // The Vector keeps insertion order, so this sequence is the column order given to the
        // default view. Creator comes before the creation stamp here.
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_STATUS_SHARE, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_STATUS_GENERAL, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_TYPE_ICON, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_NAME, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_INFO_ACTION, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_ACTIONS, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_CREATOR_NAME, false));
        vec.add(TableColumnDefinition.newTableColumnDefinition(TABLE_CREATE_STAMP, false));
        // This is the only out-of-the-box view. It holds all eight columns defined above.
        TableViewDescriptor columnDesc = TableViewDescriptor.newTableViewDescriptor("Default", oid,
                true, true, vec, null, true, "Default Completed Deliverables View Description");
        // a List is returned because there can be different OOTB table views
        ArrayList lst = new ArrayList(1);

        // The list holds exactly one entry, matching the single default view.
        lst.add(columnDesc);

        return lst;
    }

    public List getSpecialTableColumnsAttrDefinition(Locale locale) {
        List list = new ArrayList();

        // Labels here are literal strings passed to the text attributes. They are not looked up in
        // the resource bundle.
        list.add(new Attribute.TextAttribute(TABLE_STATUS_SHARE, "StatusFamily_Share", locale));
        list.add(new Attribute.TextAttribute(TABLE_STATUS_GENERAL, "StatusFamily_General", locale));
        list.add(new Attribute.TextAttribute(TABLE_TYPE_ICON, "Type_Icon", locale));
        list.add(new Attribute.TextAttribute(TABLE_NAME, "Name", locale));
        list.add(new Attribute.TextAttribute(TABLE_INFO_ACTION, "Info_Icon", locale));
        list.add(new Attribute.TextAttribute(TABLE_ACTIONS, "Actions", locale));
        list.add(new Attribute.TextAttribute(TABLE_CREATOR_NAME, "Creator Name", locale));
        list.add(new Attribute.TextAttribute(TABLE_CREATE_STAMP, "Created", locale));

        return list;
    }

    /**
     * Determines wether a column can be hidden or not from a table.
     *
     * @param attributeName
     *            The column identifier
     * @return true, if column is locked
     */
    public boolean isColumnLocked(String attributeName) {
        // No column is locked, so users can hide any of them.
        return false;
    }

    /**
     * Determines if an attribute can be added to the table.
     *
     * @param attributeName
     *            The name of the attribute in question
     * @return true, if attribute is valid for column step
     */
    public boolean isAttributeValidForColumnStep(String attributeName) {
        // This is the same set as the filter check, plus the type icon column.
        boolean result = false;
        if (attributeName.equals(TABLE_STATUS_SHARE)
                || attributeName.equals(TABLE_STATUS_GENERAL)
                || attributeName.equals(TABLE_TYPE_ICON)
                || attributeName.equals(TABLE_NAME)
                || attributeName.equals(TABLE_INFO_ACTION)
                || attributeName.equals(TABLE_ACTIONS)
                || attributeName.equals(TABLE_CREATE_STAMP)
                || attributeName.equals(TABLE_CREATOR_NAME)) {
            result = true;
        }
        return result;
    }

    /**
     * Gets the default sort column which the table uses to sort its data.
     *
     * @return the column identifier, to use as the default sort column
     */
    public String getDefaultSortColumn() {
        // The table sorts by creation stamp unless the user chooses another column.
        return TABLE_CREATE_STAMP;
    }
}
