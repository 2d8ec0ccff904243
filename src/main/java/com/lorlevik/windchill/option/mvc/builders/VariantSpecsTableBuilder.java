/*
 * Builds a configurable table of variant specs for the object on the current page, where the rows
 * depend on which saved view is active. buildComponentData resolves the page object, replacing a
 * CAD document with its linked build target, then picks a DocHelper query by comparing the active
 * view's name with localized bundle entries. The nested VariantSpecsConfigurableTable defines the
 * views those names come from, with their columns and sort order. It also gives labels to columns
 * that are not plain attributes. Up to three option columns appear only when
 * VariantSpecChoicesOfOptionDataUtility returns a name for them.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptorHelper;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.VariantSpecChoicesOfOptionDataUtility;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.epm.EPMDocument;
import wt.epm.build.EPMBuildRule;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

@ComponentBuilder("generic.mvc.variantspecs")
public class VariantSpecsTableBuilder extends AbstractConfigurableTableBuilder {

	private static final String VARIANTSPEC_RESOURCE = variantspecResource.class.getName();
	/**
	 * Must equal the id the active view is looked up under; it matches the builder's registration
	 * id.
	 */
	String tableId = "generic.mvc.variantspecs";

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		JcaComponentParams jcaCompParams = (JcaComponentParams) params;

		NmCommandBean commandBean = jcaCompParams.getHelperBean().getNmCommandBean();

		NmOid pageOid = commandBean.getPageOid();

		QueryResult specs= null;

		Genericizable variantObj = (Genericizable)pageOid.getRefObject();
		// Runs before the query so that, for a CAD document, specs are fetched for its build
		// target rather than the document itself.
		variantObj = navigateFromEPMDocumentToConfigurablePart(variantObj);
		// The view chosen by the user for this table id in the session locale decides which query
		// runs below.
		TableViewDescriptor CT = TableViewDescriptorHelper.getCurrentActiveView(tableId, SessionHelper.getLocale());
		String currentView = CT.getName();
		// Bundle entries "27", "28", "29" and "38" are the same entries getOOTBTableViews uses for
		// four of its five views, so each of those views selects its own query.
		String for_version = WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
                "27", null, SessionHelper.getLocale());
		String for_master = WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
                "28", null, SessionHelper.getLocale());
		String for_this_user = WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
                "29", null, SessionHelper.getLocale());
		String for_all_users = WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
                "38", null, SessionHelper.getLocale());
		// equals is called on the localized text, so the view name is only read, never
		// dereferenced. Example: if the active view's name equals the text of entry "28",
		// getVariantSpecsofMaster runs.
		if (for_version.equals(currentView)) {
			specs = DocHelper.service.getVariantSpecsofVersion(variantObj);
		}
		else if (for_master.equals(currentView)){
			specs = DocHelper.service.getVariantSpecsofMaster(variantObj);
		}
		else if (for_this_user.equals(currentView)){
			specs = DocHelper.service.getVariantSpecsofUser(variantObj);
		}
		else if (for_all_users.equals(currentView)){
			specs = DocHelper.service.getAllMyVariantSpecs(variantObj);
		}

		else specs = DocHelper.service.getVariantSpecs(variantObj);
		return specs;

	}

	// For a CAD document, use the build target it is linked to instead
	private Genericizable navigateFromEPMDocumentToConfigurablePart(Genericizable variantObj) throws Exception {
		if (variantObj instanceof EPMDocument) {
			// Follows the buildTarget role of EPMBuildRule links from the document. Only the first
			// result is used; with no link the EPMDocument itself is passed on.
			QueryResult obj=PersistenceHelper.manager.navigate(variantObj, "buildTarget", EPMBuildRule.class);
			if (obj.hasMoreElements()) {
				variantObj = (Genericizable) obj.nextElement();
			}
		}
		return variantObj;
	}

	/**
	 * Defines the fallback column set and row actions; the column layout of each view comes from
	 * the configurable table below.
	 */
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig componentConfig = factory.newTableConfig();
		componentConfig.setLabel(WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
                "24", null, SessionHelper.getLocale()));
		
		        componentConfig.setType("com.lorlevik.wpcfg.doc.VariantSpec");
		        componentConfig.setSelectable(true);
		        componentConfig.setActionModel("relatedVariantSpecsRowActions");
		        componentConfig.setHelpContext("variantspecs_help_key");
		        componentConfig.addComponent(factory.newColumnConfig("statusFamily_Share", false));
		        componentConfig.addComponent(factory.newColumnConfig("statusFamily_General", false));
		        componentConfig.addComponent(factory.newColumnConfig("type_icon", false));
		        componentConfig.addComponent(factory.newColumnConfig("number", true));
		        componentConfig.addComponent(factory.newColumnConfig("name", true));
		       	       
		        componentConfig.addComponent(factory.newColumnConfig("infoPageAction", false));
		        componentConfig.addComponent(factory.newColumnConfig("state", true));
		        componentConfig.addComponent(factory.newColumnConfig("folder.id", true));
		        componentConfig.addComponent(factory.newColumnConfig("creator", true));
		        // Here the column id is the attribute path itself, while the modify stamp column
		        // below uses a short id plus setNeed.
		        componentConfig.addComponent(factory.newColumnConfig("thePersistInfo.createStamp", true));
		        componentConfig.addComponent(factory.newColumnConfig("modifier", true));
		        ColumnConfig cc3 = factory.newColumnConfig("modifyStamp", true);
		        cc3.setNeed("thePersistInfo.modifyStamp");
		        componentConfig.addComponent(cc3);
		return componentConfig;
	}

	@Override
	public ConfigurableTable buildConfigurableTable(String tableName) throws WTException {
		// tableName is ignored; every call returns a new table definition of the same kind.
		return new VariantSpecsConfigurableTable();
	}

	/**
	 * Supplies the table's class type, default sort column, label, built-in views and special
	 * column labels to the configurable table framework.
	 */
	private static final class VariantSpecsConfigurableTable extends JCAConfigurableTable {
		private static final Logger logger = LogR.getLogger(VariantSpecsConfigurableTable.class.getName());
		/**
		 * The resource name
		 */
		private static final String RESOURCE = variantspecResource.class.getName();

		/*
		 * Class types to which this table applies
		 * 
		 * @return
		 */
		public Class[] getClassTypes() {
			return new Class[] { VariantSpec.class };
		}

		public String getDefaultSortColumn() {
			return "number";
		}

		public String getLabel(Locale locale) {
			return WTMessage.getLocalizedMessage(RESOURCE, "24", null, locale);
		}

		/**
		 * The default view is the one from entry "26", the first view built in getOOTBTableViews
		 * and the only one without the iteration column.
		 */
		public String getOOTBActiveViewName() {
			return getViewResourceEntryKey(RESOURCE, "26");
		}

		public List<TableViewDescriptor> getOOTBTableViews(String tableName, Locale locale) throws WTException {
			
			logger.debug("Entering getOOTBTableViews");
			logger.debug("Creating Customized OOTB view for VariantspecsConfigurableTable");

			// One descending sort on number, shared by all five views.
			ArrayList<SortColumnDescriptor> sortColumns = new ArrayList<SortColumnDescriptor>();
			SortColumnDescriptor sortColumnDesc = new SortColumnDescriptor();
			sortColumnDesc.setColumnId("number");
			sortColumnDesc.setOrder("DESCENDING");
			sortColumns.add(sortColumnDesc);

			List<TableViewDescriptor> views = new ArrayList<TableViewDescriptor>();

			SortColumnDescriptor[] descs = new SortColumnDescriptor[1];
			descs[0] = new SortColumnDescriptor();

			// set up view columns for table
			Vector<TableColumnDefinition> displayColumns = new Vector<TableColumnDefinition>();		
			
			// Fifteen fixed columns are added here, then the iteration and variant columns make
			// seventeen, and up to three option columns bring the total to twenty.
			displayColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Share", false));
			displayColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("number", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("container", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("iterationInfo.identifier.value", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("state", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("folder.id", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("creator", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.createStamp", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("modifier", false));
	        displayColumns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
	        // Kept in a variable so the exact same definition can be removed from the copy made
	        // below.
	        TableColumnDefinition tcd0 =TableColumnDefinition.newTableColumnDefinition("varpecVerIteration", false);
	        displayColumns.add(tcd0);
			displayColumns.add(TableColumnDefinition.newTableColumnDefinition("varSpecVariant", false));
			// Each option column is added only when an option name exists for it, so the column
			// count differs between installations.
			addSpecOptionColumn("specOption0", displayColumns);
			addSpecOptionColumn("specOption1", displayColumns);
			addSpecOptionColumn("specOption2", displayColumns);
			// the default view leaves out the iteration column
			Vector<TableColumnDefinition> displayColumnsForUser = new Vector<TableColumnDefinition>(displayColumns);
			displayColumnsForUser.remove(tcd0);
			views.add(getTVD("26", tableName, displayColumnsForUser, sortColumns));
			// Entries "27", "28", "29" and "38" build views with every column; their names are
			// what buildComponentData matches to choose a query.
			views.add(getTVD("27", tableName, displayColumns, sortColumns));
			views.add(getTVD("28", tableName, displayColumns, sortColumns));
			views.add(getTVD("29", tableName, displayColumns, sortColumns));
			views.add(getTVD("38", tableName, displayColumns, sortColumns));
			logger.debug("Completed Customized OOTB view for VariantspecsConfigurableTable");
			logger.debug("Exiting getOOTBTableViews");
			
			return views;
		}
		
		private void addSpecOptionColumn(String column, Vector<TableColumnDefinition> displayColumns) throws WTException
		{
			// A null option name means the option column is left out of the view.
			if(VariantSpecChoicesOfOptionDataUtility.getOptionName(column) != null)
			{
				TableColumnDefinition tcd = TableColumnDefinition.newTableColumnDefinition(column, false);
				displayColumns.add(tcd);
			}
		}
		
		private TableViewDescriptor getTVD(String resourceBasekey, String tableName,
				Vector<TableColumnDefinition> dispCols, ArrayList<SortColumnDescriptor> sortCols) throws WTException {
			// The view's name comes from the bundle entry key, not from raw text, so it can follow
			// the user's locale.
			String entryKey = getViewResourceEntryKey(RESOURCE, resourceBasekey);
			// Empty vector: the views declare no system columns.
			Vector<String> systemCols = new Vector<String>(1);
			TableViewDescriptor tvd = null;

			try {
				tvd = TableViewDescriptor.newTableViewDescriptor(entryKey, tableName, true, true, dispCols, systemCols,
						true, null);
				tvd.setColumnSortOrder(sortCols);
			} catch (WTPropertyVetoException e) {
				// The veto exception is wrapped so callers only need to handle WTException.
				throw new WTException(e);
			}
			return tvd;
		}
		
		private void addSpecOptionColumnAttribute(List attrList, String column, Locale locale)
		{
			// Uses the same null check as addSpecOptionColumn, so a label is defined for an option
			// column exactly when the views include it, as long as getOptionName returns the same
			// answer in both places.
			String columnValue = VariantSpecChoicesOfOptionDataUtility.getOptionName(column);
			if(columnValue != null)
			{
				// The option name itself becomes the column header.
				attrList.add(new Attribute.TextAttribute(column, columnValue, locale));
			}
		}
		
		/**
		 * Labels columns that are computed or have no attribute label: option columns use their
		 * option names, the iteration, variant and container columns use entries "30", "48" and
		 * "4", and the actions and iteration value columns use the shared component bundle.
		 */
		public List<Attribute.AbstractAttribute> getSpecialTableColumnsAttrDefinition(Locale locale) {

			ArrayList<Attribute.AbstractAttribute> attrList = new ArrayList<Attribute.AbstractAttribute>();
			addSpecOptionColumnAttribute(attrList, "specOption0", locale);
			addSpecOptionColumnAttribute(attrList, "specOption1", locale);
			addSpecOptionColumnAttribute(attrList, "specOption2", locale);
			attrList.add(new Attribute.TextAttribute("varpecVerIteration",WTMessage.getLocalizedMessage(VariantSpecsTableBuilder.VARIANTSPEC_RESOURCE, "30",
	                					null, locale), locale));
			attrList.add(new Attribute.TextAttribute("varSpecVariant",WTMessage.getLocalizedMessage(VariantSpecsTableBuilder.VARIANTSPEC_RESOURCE, "48",
					null, locale), locale));
			attrList.add(new Attribute.TextAttribute("container",WTMessage.getLocalizedMessage(VariantSpecsTableBuilder.VARIANTSPEC_RESOURCE, "4",
	                					null, locale), locale));
			attrList.add(new Attribute.TextAttribute("nmActions",WTMessage.getLocalizedMessage("com.lorlevik.core.ui.componentRB", "ACTIONS", null, locale), locale));
			attrList.add(new Attribute.TextAttribute("iterationInfo.identifier.value", WTMessage.getLocalizedMessage("com.lorlevik.core.ui.componentRB", "ITERATION", null, locale), locale));
			
			return attrList;

		}

	}
	}
