package com.lorlevik.windchill.option.view;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewCriterion;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.util.WTRuntimeException;

/**
 * Overrides the getOOTBTableViews() method which is used to get the out of box
 * views for the Where option alias is used table.
 */
public class ExpressionAliasWhereAssignedConfigurableTable extends JCAConfigurableTable {

   private static final Logger logger = LogR.getLogger(ExpressionAliasWhereAssignedConfigurableTable.class.getName());
   private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
   protected static final String EMPTY = "";

   /**
    * Overrides the getClassTypes method of JCAConfigurableTable which
    * determines the criteria list for the table
    */
   public Class<?>[] getClassTypes() {
      // Only parts and part usage links are offered, and the view filters below name only these
      // two types.
      return new Class[] { WTPart.class, WTPartUsageLink.class };
   }

   /**
    * Overrides the getDefaultSortColumn() method of JCAConfigurableTable to set
    * default sort column for the 'Alias where assigned' table. Returns the
    * name of the default sort column.
    */
   @Override
   public String getDefaultSortColumn() {
      // The id must also be a view column; getOOTBTableViews adds this column and sorts on it in
      // descending order.
      return "thePersistInfo.modifyStamp";
   }

   /**
    * Overrides the getLabel() method of JCAConfigurableTable to set the table
    * name. Returns the name of the table.
    */
   @Override
   public String getLabel(Locale locale) {
      // The entry is read with null arguments, so any placeholders in the resource text remain
      // unfilled.
      return WTMessage.getLocalizedMessage(RESOURCE, "ALIAS_WHERE_ASSIGNED_TABLENAME", null, locale);
   }

   /**
    * Overrides the getOOTBActiveViewName() method of JCAConfigurableTable to
    * set the default out of the box view for the table. Returns the default out
    * of the box view for the table.
    */
   @Override
   public String getOOTBActiveViewName() {
      return getViewResourceEntryKey(RESOURCE, "DEFAULT_ALIAS_WHERE_ASSIGNED_VIEW");
   }

   /**
    * Overrides the getOOTBTableViews method of JCAConfigurableTable. Returns a
    * list of TableViewDescriptor instances that describe the out of the box
    * views for the table with the specified container.
    */
   @SuppressWarnings("unchecked")
   @Override
   public List<TableViewDescriptor> getOOTBTableViews(String container, Locale locale) throws WTException {
      logger.debug("Entering getOOTBTableViews");

      logger.debug("Creating Customized OOTB view for the Choice where assigned table");
      List columnSortOrder = new ArrayList();
      SortColumnDescriptor columnSortOrderDescriptor = new SortColumnDescriptor();

      columnSortOrderDescriptor = new SortColumnDescriptor();
      columnSortOrderDescriptor.setColumnId("thePersistInfo.modifyStamp");
      // Newest modification first. The id must match getDefaultSortColumn and the modifyStamp
      // column added below.
      columnSortOrderDescriptor.setOrder("DESCENDING");
      // This single sort list is set on all three views, so they share one sort order.
      columnSortOrder.add(columnSortOrderDescriptor);

      List<TableViewDescriptor> tableViewDescList = new ArrayList<TableViewDescriptor>();

      // 'All view' starts here

      Vector viewColumns = new Vector();

      // The same column vector is passed to all three views. Each view shows these columns in this
      // order, and a change here alters all of them.
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("number", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
      TableColumnDefinition tableColumnDefinition = null;

      // The actions column is included but hidden by default. A veto from setHidden is rethrown as
      // a checked WTException with only its message.
      tableColumnDefinition = TableColumnDefinition.newTableColumnDefinition("nmActions", false);
      try {
         tableColumnDefinition.setHidden(true);
      } catch (WTPropertyVetoException e) {
         throw new WTException(e.getLocalizedMessage());
      }
      viewColumns.add(tableColumnDefinition);

      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("state", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("folder.id", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("childNumber", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("childName", false));
      String allViewName = getViewResourceEntryKey(RESOURCE, "ALL_ALIAS_WHERE_ASSIGNED_VIEW");
      String allViewDescription = getViewResourceEntryKey(RESOURCE, "ALL_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION");

      try {
         // The criteria list is null, so this view has no class filter and covers both types from
         // getClassTypes.
         TableViewDescriptor viewDesc = TableViewDescriptor.newTableViewDescriptor(allViewName, container, true,
               true, viewColumns, null, true, allViewDescription);
         viewDesc.setColumnSortOrder(columnSortOrder);
         tableViewDescList.add(viewDesc);

      } catch (WTPropertyVetoException e) {
         throw new WTRuntimeException(e);
      }

      // 'All view' ends here

      // 'Parts view' starts here

      Vector criteriaList = new Vector(1);
      // One filter keeps only parts. The capacity of 1 is just the starting size of the vector.
      criteriaList.add(TableViewCriterion.newClassTypeFilter(WTPart.class));
      allViewName = getViewResourceEntryKey(RESOURCE, "PARTS_ALIAS_WHERE_ASSIGNED_VIEW");
      allViewDescription = getViewResourceEntryKey(RESOURCE, "PARTS_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION");

      try {
         TableViewDescriptor viewDesc = TableViewDescriptor.newTableViewDescriptor(allViewName, container, true, true,
               viewColumns, criteriaList, true, allViewDescription);
         viewDesc.setColumnSortOrder(columnSortOrder);
         tableViewDescList.add(viewDesc);

      } catch (WTPropertyVetoException e) {
         throw new WTException(e);
      }

      // 'Parts view' ends here

      // 'Part Usage view' starts here

      Vector criteriaList1 = new Vector(1);
      // This filter names only the usage link type, so parts themselves are excluded from this
      // view.
      criteriaList1.add(TableViewCriterion.newClassTypeFilter(WTPartUsageLink.class));
      allViewName = getViewResourceEntryKey(RESOURCE, "PART_USAGES_ALIAS_WHERE_ASSIGNED_VIEW");
      allViewDescription = getViewResourceEntryKey(RESOURCE, "PART_USAGES_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION");

      try {
         TableViewDescriptor viewDesc = TableViewDescriptor.newTableViewDescriptor(allViewName, container, true, true,
               viewColumns, criteriaList1, true, allViewDescription);
         viewDesc.setColumnSortOrder(columnSortOrder);
         tableViewDescList.add(viewDesc);

      } catch (WTPropertyVetoException e) {
         throw new WTException(e);
      }

      logger.debug("Completed Customized OOTB view for the Choice where assigned table");

      logger.debug("Exiting getOOTBTableViews");

      // Views come back in the order built: All, Parts, Part Usage.
      return tableViewDescList;
   }

   /**
    * Returns an empty list; no special column attribute definitions are
    * provided for the alias where assigned table.
    */
   @Override
   public List getSpecialTableColumnsAttrDefinition(Locale locale) {
      logger.debug("Entering getSpecialTableColumnsAttrDefinition");
      List specialColumnsAttrDefinition = new ArrayList();
      return specialColumnsAttrDefinition;
   }

}
