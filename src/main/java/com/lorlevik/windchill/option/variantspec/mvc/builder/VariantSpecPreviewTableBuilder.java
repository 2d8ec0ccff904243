/*
 * Builds the selectable preview table of variant specs and the variant parts matched to them.
 * buildComponentData gets the rows from VariantSpecVariantMatcher using the request's command
 * bean. buildComponentConfig lays out the columns: nine visible ones and four hidden,
 * data-store-only ones. Every column is rendered through the "specPreviewStepTableDU" data
 * utility. buildConfigurableTable supplies the default view, which lists only the visible columns,
 * sorts on number and reuses the table title key PREVIEWVARIANTSPEC_TABLETITLE.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.variantspec.VariantSpecVariantMatcher;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

/**
 * Table builder for the generated variant specs preview table.
 */
@ComponentBuilder("variantspec.specPreviewStep.mvc.matchingspecs")
public class VariantSpecPreviewTableBuilder extends AbstractConfigurableTableBuilder {

	/**
	 * Used only for the trace messages written while buildComponentConfig runs.
	 */
	private final static Logger log = LogR.getLogger(VariantSpecPreviewTableBuilder.class
			.getName());
	/**
	 * The resource bundle containing variant spec specific labels and messages.
	 */
	protected ClientMessageSource resource = getMessageSource(variantspecResource.class
			.getName());

	/**
	 * ID for the column that will display the localized display version of the matching variant part.
	 */
	static final String VARIANT_DISPLAY = "specpreview.variant.displayid";

	/**
	 * ID for the column that will display the localized display version of the boolean indicating whether the variant part matched.
	 */
	static final String VARIANT_MATCH = "specpreview.variant.match.display";



	public VariantSpecPreviewTableBuilder() {
		// no-arg constructor
	}

	/**
	 * Builds the base component data for the variant spec preview table.
	 * 
	 * @see com.lorlevik.mvc.components.TableBuilder#buildComponentData(com.lorlevik.mvc.components.ComponentConfig, com.lorlevik.mvc.components.ComponentParams)
	 */
	public Object buildComponentData( ComponentConfig compConfig, ComponentParams compParams )
			throws Exception {
		//Get the list of matches for the variant spec in the command bean.
		Object returnObj = VariantSpecVariantMatcher.getMatchingVariantSpecVariantInfo(
				((JcaComponentParams)compParams).getHelperBean().getNmCommandBean());
		// The matcher's result is passed through unchanged as the table's row data. The cast above
		// needs compParams to be a JcaComponentParams; any other type throws ClassCastException
		// before the matcher is called.
		return returnObj;
	}

	/**
	 * The "selectable" argument goes to setDataStoreOnly, not to row selection: true keeps the
	 * column's values in the data store without showing the column. A null label skips setLabel
	 * and keeps the factory's label, while "" sets an empty label.
	 */
	private ColumnConfig newColumnConfig( ComponentConfigFactory compFactory, String id,
			String label, boolean enabled, boolean selectable ) {
		ColumnConfig cc = compFactory.newColumnConfig(id, enabled);
		cc.setDataUtilityId("specPreviewStepTableDU");
		if (label != null) {
			cc.setLabel(label);
		}
		cc.setDataStoreOnly(selectable);
		return cc;
	}

	protected String getTableId() {
		return "variantspec.specPreviewStep.mvc.matchingspecs";
	}

	/**
	 * buildComponentConfig feeds this value into both setSelectable and setSingleSelect, so true
	 * gives single-row checkbox selection and false turns both off.
	 */
	protected boolean isSelectable() {
		return true; //This table is selectable (using check boxes)
	}

	public ComponentConfig buildComponentConfig( ComponentParams compParams )
			throws WTException {
		// Columns are added in display order, so their order here is the order the table shows
		// them.
		log.trace("Building component configs");
		ComponentConfigFactory compFactory = getComponentConfigFactory();
		TableConfig config = compFactory.newTableConfig();
		config.setSelectable(this.isSelectable());
		// Single-select is tied to the same flag as selectability, not set on its own.
		config.setSingleSelect(this.isSelectable());
		config.setShowCount(true);
		// Same message key that VariantSpecPreviewTableView.getLabel uses, so the config label and
		// the view label agree.
		config.setLabel(resource.getMessage("PREVIEWVARIANTSPEC_TABLETITLE"));
		config.setId(getTableId());
		
		
		// The seven built-in column ids pass a null label and keep their default headings; only
		// the two variant columns further down get labels from the resource bundle.
		config.addComponent(newColumnConfig(compFactory, "statusFamily_Share", null,
				true, false));
		config.addComponent(newColumnConfig(compFactory, "statusFamily_General", null,
				true, false));
		config.addComponent(newColumnConfig(compFactory, "type_icon", null, true, false));
		config.addComponent(newColumnConfig(compFactory, "number", null, true, false));
		config.addComponent(newColumnConfig(compFactory, "name", null, true, false));
		config.addComponent(newColumnConfig(compFactory, "version", null, true, false));
		config.addComponent(newColumnConfig(compFactory, "state", null, true, false));
		config.addComponent(newColumnConfig(compFactory, VARIANT_DISPLAY,
				resource.getMessage("VARIANTPART_NUM"), true, false));
		config.addComponent(newColumnConfig(compFactory, VARIANT_MATCH,
				resource.getMessage("VARAINTPART_MATCH"), true, false));

		//add columns that will be hidden, but required for selecting all and
		//for making sure to check matching specs, etc.
		config
				.addComponent(newColumnConfig(compFactory, "specpreview.variant.match",
						"", true, true));
		// These hidden columns pass dataStoreOnly true and an empty label, so their values reach
		// the data store without showing a column.
		config.addComponent(newColumnConfig(compFactory, "specpreview.variant.hasvariant",
				"", true, true));
		config.addComponent(newColumnConfig(compFactory, "specpreview.variant.oid", "",
				true, true));
		config.addComponent(newColumnConfig(compFactory, "specpreview.variantspec.oid", "",
				true, true));

		log.trace("Added columns to the component config");
		return config;
	}

	/**
	 * tableId is ignored, and every call returns a new view object.
	 */
	public ConfigurableTable buildConfigurableTable( String tableId )
			throws WTException {
		return new VariantSpecPreviewTableView();
	}

	/**
	 * Supplies the view definitions for the preview table; its column ids must match those built
	 * in buildComponentConfig.
	 */
	private static class VariantSpecPreviewTableView extends
			JCAConfigurableTable {
		/**
		 * Bundle name for the label and view-name keys used in this class.
		 */
		private static String RESOURCE = variantspecResource.class.getName();

		public Class[] getClassTypes() {
			return new Class[] { VariantSpec.class };
		}

		/**
		 * Sorting uses the same column as the view's sort descriptor, which orders it DESCENDING.
		 */
		public String getDefaultSortColumn() {
			return "number";
		}

		/**
		 * Resolves the title for the given locale rather than the server default.
		 */
		public String getLabel( Locale locale ) {

			return getMessageSource(RESOURCE).getMessage(
					"PREVIEWVARIANTSPEC_TABLETITLE", null, locale);
		}

		/**
		 * Same key as the name given to the single view in getOOTBTableViews, so that view is the
		 * active one.
		 */
		public String getOOTBActiveViewName() {
			return getViewResourceEntryKey(RESOURCE,
					"PREVIEWVARIANTSPEC_TABLEVIEWNAME");
		}

		@SuppressWarnings({ "rawtypes" })
		public List getOOTBTableViews( String viewType, Locale locale )
				throws WTException {
			// Only the nine visible columns are listed; the four data-store-only columns stay out
			// of the view.
			Vector tableColumns = new Vector();
			try {
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"statusFamily_Share",
								false)); // Share Status
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"statusFamily_General",
								false)); // Lifecycle Status

				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"type_icon", false));
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"number", false));
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"name", true));
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"version", false));
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								"state", false));
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								VARIANT_DISPLAY, true));
				tableColumns
						.add(TableColumnDefinition.newTableColumnDefinition(
								VARIANT_MATCH, true));

				// One descriptor that sorts number in descending order; the second new
				// SortColumnDescriptor replaces the first before it is used.
				ArrayList columnSortList = new ArrayList();
				SortColumnDescriptor sortDesc = new SortColumnDescriptor();
				sortDesc = new SortColumnDescriptor();
				sortDesc.setColumnId("number");
				sortDesc.setOrder("DESCENDING");
				// Add it to the list
				columnSortList.add(sortDesc);

				TableViewDescriptor tv = TableViewDescriptor
						.newTableViewDescriptor(
								getViewResourceEntryKey(RESOURCE,
										"PREVIEWVARIANTSPEC_TABLEVIEWNAME"),
								viewType, true, true, tableColumns, null, true,
								getViewResourceEntryKey(RESOURCE,
										"PREVIEWVARIANTSPEC_TABLEVIEWDESC"));

				// Set the sort order
				tv.setColumnSortOrder(columnSortList);

				// Exactly one out-of-the-box view is offered.
				return Collections.singletonList(tv);
			} catch (WTPropertyVetoException e) {
				// A WTPropertyVetoException from the column or sort setup is rethrown as a
				// WTException with the original as cause.
				throw new WTException(e, "Unable to create table views");
			}
		}

		/**
		 * Gives the two custom variant columns text attribute definitions with localized labels;
		 * the keys are the same ones used for their column labels in buildComponentConfig.
		 */
		@SuppressWarnings("rawtypes")
		public List getSpecialTableColumnsAttrDefinition( Locale locale ) {
			// Same bundle name as RESOURCE, looked up again locally.
			String resource = variantspecResource.class.getName();
			List list = new ArrayList(2);
			Attribute.TextAttribute a = new Attribute.TextAttribute(VARIANT_DISPLAY,
					WTMessage.getLocalizedMessage(resource,
							"VARIANTPART_NUM", null, locale),
					locale);
			list.add(a);

			a = new Attribute.TextAttribute(VARIANT_MATCH, WTMessage
					.getLocalizedMessage(resource,
							"VARAINTPART_MATCH", null,
							locale), locale);
			list.add(a);

			return list;

		}
	}
}
