/*
 * Supplies the preview table of variant parts that match a variant spec. buildComponentData works
 * out which spec to match against from the command bean. It uses the primary object when that is a
 * spec, or, for an update preview, the spec oid carried in a JSON form parameter. It then swaps a
 * working copy for its original and hands the spec to VariantSpecVariantMatcher.
 * buildComponentConfig lays out a single-select table whose columns all use the
 * variantPreviewStepTableDU data utility, four of them hidden in the data store. The nested table
 * view gives the default view, the default sort and the text definition of the match column.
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
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.VariantSpecVariantMatcher;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;

/**
 * Builds the table of variant parts matching the variant spec being previewed.
 *
 */

@ComponentBuilder("variantspec.variantsPreviewStep.mvc.matchingvariants")

public class VariantPartPreviewTableBuilder extends AbstractConfigurableTableBuilder {

	private static final Logger log = LogR.getLogger( VariantPartPreviewTableBuilder.class.getName() );
	/**
	 * Message source for the variantspec resource bundle, used for the table title and the match
	 * column label.
	 */
	ClientMessageSource resource = getMessageSource(variantspecResource.class.getName());
	/**
	 * Column id shared by the table config, the default view and the special column definition, so
	 * these three agree on the match column.
	 */
	private static final String VARIANT_MATCH = "variantpreview.variant.match.display";

	@Override
	public Object buildComponentData( final ComponentConfig componentConfig, final ComponentParams componentParams )
		throws Exception {
		ReferenceFactory rf=new ReferenceFactory();
		NmCommandBean nmCommandBean = ((JcaComponentParams)componentParams).getHelperBean().getNmCommandBean();
		
		
		// Reads the selected preview radio. When none is chosen, or the value is empty, the
		// new-spec preview is assumed.
		String previewaction = (String) nmCommandBean.getRadio().get("previewspecradios");
		if(previewaction==null || previewaction.isEmpty()) {
			previewaction="newvspec";
		}
		VariantSpec sourcespec = null;

		if( log.isDebugEnabled() ) {
			log.debug( " *** WHAT IS previewaction *** " + previewaction );
		}
		// For example, opening the preview from a spec uses that spec whatever the radio says.
		// From any other object, the oid is taken from the form only for updatevspec; with
		// newvspec the spec stays null and null is passed to the matcher.
		WTReference rSourceVS = nmCommandBean.getPrimaryOid().getWtRef();
		//Use the primary object if it is a variant spec; otherwise, when updating, read the source spec oid from the form
		if(VariantSpec.class.isAssignableFrom(rSourceVS.getReferencedClass())) {
			sourcespec=(VariantSpec)rSourceVS.getObject();
		}else {
			if("updatevspec".equals(previewaction)) {
				
				// The parameter holds a JSON object. When it is absent an empty object is used,
				// and the spec oid is read from its specpreview_variantspec_oid key.
				String variantSpecVariantInfoStr = nmCommandBean.getTextParameter( "variantSpecVariantInfo" );
				JSONObject variantSpecVariantJson = new JSONObject();
				if(variantSpecVariantInfoStr!=null) {
					variantSpecVariantJson = new JSONObject( variantSpecVariantInfoStr );
				}
				String sourcespecoid = (String) variantSpecVariantJson.get("specpreview_variantspec_oid");
				// The oid string is resolved through the ReferenceFactory and the referenced
				// object is cast to VariantSpec.
				sourcespec= (VariantSpec) rf.getReference(sourcespecoid).getObject();
			}			
		}
		//A working copy of the variant spec is converted to its original
		if(sourcespec!=null && WorkInProgressHelper.isWorkingCopy( sourcespec ) ) {
			// Matching runs against the original copy, so a spec that is checked out is previewed
			// through its original rather than its working copy.
			sourcespec=(VariantSpec) WorkInProgressHelper.service.originalCopyOf( sourcespec );
		}
		if( log.isDebugEnabled() ) {
			log.debug( " *** WHAT IS sourcespec *** " + sourcespec );
		}
		// The matcher receives the whole command bean as well as the spec, which may be null.
		return VariantSpecVariantMatcher.getMatchingVariantsInfo( nmCommandBean,sourcespec);
		
	}
	
   /**
     * Creates a ColumnConfig based on the arguments provided.
     *
     * @param propName - name of the property to which the new column will configure to bind
     * @param label - the label to use instead of the default one, or null to keep the default
     * @param sortable - whether the column is sortable
     * @param dataStoreOnly - whether the column is only kept in the data store
     * @return a newly created ColumnConfig.
     */
    private ColumnConfig newColumnConfig( ComponentConfigFactory ccf, String propName, String label, boolean sortable, boolean dataStoreOnly ) {
		// Every column shares the variantPreviewStepTableDU data utility. A null label keeps the
		// factory's default label, while an empty string replaces it with a blank one.
		ColumnConfig cc = ccf.newColumnConfig(propName, sortable);
    	cc.setDataUtilityId("variantPreviewStepTableDU");
		if( label != null ) {
    		cc.setLabel( label );
    	}
    	cc.setDataStoreOnly( dataStoreOnly );
        return cc;
    }
    
    /**
     * Build the component config
     */
    public ComponentConfig buildComponentConfig( ComponentParams params ) throws WTException {
    	
    	if(log.isTraceEnabled()) {
    		log.trace("Building component configs");
    	}
    	ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
    	TableConfig tableConfig = componentConfigFactory.newTableConfig();
    	// Only one row can be selected at a time, and the row count is shown with the title.
    	tableConfig.setSelectable( true );
    	tableConfig.setSingleSelect(true);
    	tableConfig.setShowCount(true);
    	tableConfig.setLabel(resource.getMessage("PREVIEWVARIANTPART_TABLETITLE"));
    	tableConfig.setId("variantspec.variantsPreviewStep.mvc.matchingvariants");

        // Add ColumnConfig definitions into tableConfig
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"statusFamily_Share", null, true, false));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"statusFamily_General", null, true, false));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"type_icon", null, true, false));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"number", null, true, false));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"name", null, true, false));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"version", null, true, false));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"state", null, true, false));
    	// The visible match column takes its label from the VARAINTPART_MATCH key.
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,VariantPartPreviewTableBuilder.VARIANT_MATCH, resource.getMessage("VARAINTPART_MATCH"), true, false));
    	// The last four columns are data-store only with blank labels, so the match flag, oid,
    	// working-copy flag and attached flag travel with each row without being shown.
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"variantpreview.variant.match", "", true, true));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"variantpreview.variant.oid", "", true, true));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"variantpreview.variant.workingcopy", "", true, true));
    	tableConfig.addComponent(newColumnConfig(componentConfigFactory,"variantpreview.variant.attachedToSpec", "", true, true));
    	
    	if(log.isTraceEnabled()) {
    		log.trace("Added columns to the component config");
    	}
    	
        return tableConfig;
    }

    @Override
    public ConfigurableTable buildConfigurableTable( String tableName ) throws WTException {
        // The table name is ignored and each call returns a new view object.
        return new VariantPartPreviewTableView();
    }

	/**
	 * Describes the out-of-the-box view for WTPart rows, labelled and named from the variantspec
	 * resource bundle.
	 */
	private static class VariantPartPreviewTableView extends JCAConfigurableTable {

		private static String RESOURCE = variantspecResource.class.getName();

		@Override
		public Class[] getClassTypes() {
			return new Class[] { WTPart.class };
		}

		@Override
		public String getDefaultSortColumn() {
			return "number";
		}

		/**
		 * Get the default label to be used for the table
		 */
		@Override
		public String getLabel( Locale locale ) {
			return getMessageSource( RESOURCE ).getMessage( "PREVIEWVARIANTPART_TABLETITLE", null, locale );
		}

		/**
		 * Get default view name
		 */
		@Override
		public String getOOTBActiveViewName() {
			return getViewResourceEntryKey(RESOURCE, "PREVIEWVARIANTPART_TABLEVIEWNAME");
		}

		/**
		 * Get default view
		 */
		@Override
		public List getOOTBTableViews( String tableId, Locale locale ) throws WTException {
			// Lists the eight visible columns of the default view in display order. The four
			// data-store columns are not part of it.
			Vector<TableColumnDefinition> tableColumnDefs = new Vector<>();

			try {
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "statusFamily_Share", false ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "statusFamily_General", false ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "type_icon", false ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "number", false ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "name", true ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "version", false ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( "state", false ) );
				tableColumnDefs.add( TableColumnDefinition.newTableColumnDefinition( VariantPartPreviewTableBuilder.VARIANT_MATCH, true ) );
				
				List<SortColumnDescriptor> sortColMetaData = new ArrayList<SortColumnDescriptor>();
				SortColumnDescriptor sortColDescriptor = new SortColumnDescriptor();
				SortColumnDescriptor sortColDescriptorNumber = new SortColumnDescriptor();
				// The default view sorts by number in descending order, while getDefaultSortColumn
				// names number without a direction.
				sortColDescriptorNumber.setColumnId( "number" );
				sortColDescriptorNumber.setOrder( "DESCENDING" );
				sortColMetaData.add( sortColDescriptorNumber );
				// Builds the only default view, named and described by resource keys, and returns
				// it as a one-element list.
				TableViewDescriptor tableViewDef = TableViewDescriptor.newTableViewDescriptor( getViewResourceEntryKey(RESOURCE, "PREVIEWVARIANTPART_TABLEVIEWNAME"),
						tableId, true, true, tableColumnDefs, null, true, getViewResourceEntryKey(RESOURCE, "PREVIEWVARIANTPART_TABLEVIEWDESC"));
				tableViewDef.setColumnSortOrder(sortColMetaData);
				return Collections.singletonList( tableViewDef );
			}
			catch (WTPropertyVetoException wtpve) {
				// A property veto while building the view is rethrown as a WTException, the only
				// checked type this method declares.
				throw new WTException(wtpve, "Unable to create table views");
			}
		}

		@Override
		public List getSpecialTableColumnsAttrDefinition( Locale locale ) {
			String RESOURCE = variantspecResource.class.getName();
			int count = 1;
			List attrs = new ArrayList( count );
			// Declares the match column, which is not a part attribute, as a text attribute
			// labelled from VARAINTPART_MATCH in the caller's locale. The list holds just this one
			// entry.
			attrs.add( new Attribute.TextAttribute( VariantPartPreviewTableBuilder.VARIANT_MATCH, WTMessage.getLocalizedMessage( RESOURCE,
					"VARAINTPART_MATCH", null, locale ), locale ) );

			return attrs;
		}

	}

}
