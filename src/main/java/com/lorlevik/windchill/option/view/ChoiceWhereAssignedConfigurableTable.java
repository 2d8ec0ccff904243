package com.lorlevik.windchill.option.view;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewCriterion;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.epm.EPMDocument;
import wt.epm.structure.EPMMemberLink;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.util.WTRuntimeException;

/**
 * Overrides the getOOTBTableViews() method which is used to get the out of box
 * views for the Where Child option choice is used table. Also provides the
 * special column attribute definitions to add 'Child Number' and 'Child Name'
 * columns in all views.
 */
public class ChoiceWhereAssignedConfigurableTable extends JCAConfigurableTable {

   private static final Logger logger = LogR.getLogger(ChoiceWhereAssignedConfigurableTable.class.getName());
   private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
   protected static final String EMPTY = "";

   /**
    * Overrides the getClassTypes method of JCAConfigurableTable which
    * determines the criteria list for the table
    */
   @Override
   public Class<?>[] getClassTypes() {
      // The class filters in getOOTBTableViews use only these four types. A view filter should
      // name a type from this list.
      return new Class[] { WTPart.class, WTPartUsageLink.class, EPMDocument.class, EPMMemberLink.class };
   }

   /**
    * Overrides the getDefaultSortColumn() method of JCAConfigurableTable to set
    * default sort column for the 'Choice where assigned' table. Returns the
    * name of the default sort column.
    */
   @Override
   public String getDefaultSortColumn() {
      // The id must also be a column in the views; getOOTBTableViews adds a column with this id
      // and sorts on it in descending order.
      return "thePersistInfo.modifyStamp";
   }

   /**
    * Overrides the getLabel() method of JCAConfigurableTable to set the table
    * name. Returns the name of the table.
    */
   @Override
   public String getLabel(Locale locale) {
      // The entry is read with null arguments, so any placeholders in the resource text are left
      // unfilled.
      return WTMessage.getLocalizedMessage(RESOURCE, "CHOICE_WHERE_ASSIGNED_TABLENAME", null, locale);
   }

   /**
    * Overrides the getOOTBActiveViewName() method of JCAConfigurableTable to
    * set the default out of the box view for the table. Returns the default out
    * of the box view for the table.
    */
   @Override
   public String getOOTBActiveViewName() {
      return getViewResourceEntryKey(RESOURCE, "DEFAULT_CHOICE_WHERE_ASSIGNED_VIEW");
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
      // Newest modification first. The column id must match getDefaultSortColumn and the
      // modifyStamp column added to the views below.
      columnSortOrderDescriptor.setOrder("DESCENDING");
      // The same sort list is set on all five views, so they all open sorted the same way.
      columnSortOrder.add(columnSortOrderDescriptor);

      List<TableViewDescriptor> tableViewDescList = new ArrayList<TableViewDescriptor>();

      // 'All view' starts here

      Vector viewColumns = new Vector();

      // This one column vector is passed to all five views below. Every view shows these columns
      // in this order, and adding, removing or moving one here changes every view.
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("number", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
      TableColumnDefinition tableColumnDefinition = null;

      // The actions column is part of every view but starts hidden. A veto from setHidden is
      // rethrown as a checked WTException that keeps only the message text.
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
      // childNumber and childName are not attributes of the listed classes. They get their labels
      // from getSpecialTableColumnsAttrDefinition, which defines text attributes with these exact
      // ids, so both places must use the same strings.
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("childNumber", false));
      viewColumns.add(TableColumnDefinition.newTableColumnDefinition("childName", false));

      String allViewName = getViewResourceEntryKey(RESOURCE, "ALL_CHOICE_WHERE_ASSIGNED_VIEW");
      String allViewDescription = getViewResourceEntryKey(RESOURCE, "ALL_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION");

      try {
         // The criteria list is null, so this view has no class filter and covers every type from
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
      // One filter keeps only parts. The capacity of 1 is just the initial vector size and does
      // not limit the number of filters.
      criteriaList.add(TableViewCriterion.newClassTypeFilter(WTPart.class));
      allViewName = getViewResourceEntryKey(RESOURCE, "PARTS_CHOICE_WHERE_ASSIGNED_VIEW");
      allViewDescription = getViewResourceEntryKey(RESOURCE, "PARTS_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION");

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
      // There are two filters here, so the view shows parts together with their usage links.
      criteriaList1.add(TableViewCriterion.newClassTypeFilter(WTPart.class));
      criteriaList1.add(TableViewCriterion.newClassTypeFilter(WTPartUsageLink.class));
      allViewName = getViewResourceEntryKey(RESOURCE, "PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW");
      allViewDescription = getViewResourceEntryKey(RESOURCE, "PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION");

      try {
         TableViewDescriptor viewDesc = TableViewDescriptor.newTableViewDescriptor(allViewName, container, true, true,
               viewColumns, criteriaList1, true, allViewDescription);
         viewDesc.setColumnSortOrder(columnSortOrder);
         tableViewDescList.add(viewDesc);

      } catch (WTPropertyVetoException e) {
         throw new WTException(e);
      }

      // 'Part Usage view' ends here

      // 'CAD Document view' starts here

      Vector criteriaList2 = new Vector(1);
      // One filter keeps only CAD documents.
      criteriaList2.add(TableViewCriterion.newClassTypeFilter(EPMDocument.class));
      allViewName = getViewResourceEntryKey(RESOURCE, "CADDOCUMENT_CHOICE_WHERE_ASSIGNED_VIEW");
      allViewDescription = getViewResourceEntryKey(RESOURCE, "CADDOCUMENT_CHOICE_WHERE_ASSIGNED_VIEW_DESC");

      try {
         TableViewDescriptor viewDesc = TableViewDescriptor.newTableViewDescriptor(allViewName, container, true, true,
               viewColumns, criteriaList2, true, allViewDescription);
         viewDesc.setColumnSortOrder(columnSortOrder);
         tableViewDescList.add(viewDesc);

      } catch (WTPropertyVetoException e) {
         throw new WTException(e);
      }

      // 'CAD Document view' ends here

      // 'CAD Usage view' starts here

      Vector criteriaList3 = new Vector(1);
      // There are two filters here, so the view shows CAD documents together with their member
      // links.
      criteriaList3.add(TableViewCriterion.newClassTypeFilter(EPMDocument.class));
      criteriaList3.add(TableViewCriterion.newClassTypeFilter(EPMMemberLink.class));
      allViewName = getViewResourceEntryKey(RESOURCE, "CADUSAGE_CHOICE_WHERE_ASSIGNED_VIEW");
      allViewDescription = getViewResourceEntryKey(RESOURCE, "CADUSAGE_CHOICE_WHERE_ASSIGNED_VIEW_DESC");

      try {
         TableViewDescriptor viewDesc = TableViewDescriptor.newTableViewDescriptor(allViewName, container, true, true,
               viewColumns, criteriaList3, true, allViewDescription);
         viewDesc.setColumnSortOrder(columnSortOrder);
         tableViewDescList.add(viewDesc);

      } catch (WTPropertyVetoException e) {
         throw new WTException(e);
      }

      // 'CAD Usage view' ends here

      logger.debug("Completed Customized OOTB view for the Choice where assigned table");

      logger.debug("Exiting getOOTBTableViews");

      // Views come back in the order built: All, Parts, Part Usage, CAD Document, CAD Usage.
      return tableViewDescList;
   }

   /**
    * Returns the attribute definitions for the extra special columns
    * (Child number and child name) that are to be added.
    *
    * @return List of Attribute definitions for the special columns.
    */
   @Override
   public List getSpecialTableColumnsAttrDefinition(Locale locale) {
      logger.debug("Entering getSpecialTableColumnsAttrDefinition");

      List specialColumnsAttrDefinition = new ArrayList();

      // Each entry is a text attribute whose label is read from RESOURCE in the given locale. Its
      // id is the column id used in every view.
      specialColumnsAttrDefinition.add(new Attribute.TextAttribute("childNumber", WTMessage
            .getLocalizedMessage(RESOURCE, "CHILD_NUMBER", null, locale), locale));
      specialColumnsAttrDefinition.add(new Attribute.TextAttribute("childName", WTMessage
            .getLocalizedMessage(RESOURCE, "CHILD_NAME", null, locale), locale));

      return specialColumnsAttrDefinition;
   }
}
