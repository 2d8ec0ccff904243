/*
 * Builds the configurable table of variant links shown for a generic or a template.
 * buildComponentData resolves the action object and, for an OVTemplate, loads its variant links,
 * reading them from the predecessor version when copying variants on checkout is disabled and the
 * object is checked out. It then keeps or drops each link by the checkout state of its variant and
 * wraps each kept link in GenericVariantLinkInfo. buildComponentConfig picks the table label by
 * whether the page object's master is configurable and declares the columns, all of which use the
 * same data utility id. buildConfigurableTable supplies the nested VariantsTableView, which
 * describes the default view, the sort column and text definitions for the two link columns.
 */
package com.lorlevik.windchill.option.variant.mvc.builder;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.generic.genericResource;
import com.lorlevik.windchill.option.variant.GenericVariantLinkInfo;
import com.lorlevik.wpcfg.variants.AddRemoveVariantLinkHelper;
import com.lorlevik.wpcfg.variants.GenericVariantLink;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.generic.OVTemplate;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * <p>Builder for the table of variants of a generic or template, shown through VariantsTableView.</p>
 */
@ComponentBuilder("generic.mvc.variants")
public class VariantsTableBuilder extends AbstractConfigurableTableBuilder {
    /**
     * Bundle for the link status and source labels and for the keys of the default view.
     */
    private static final String VARIANT_RESOURCE = "com.lorlevik.windchill.option.variant.variantResource";
    private static final String GENERIC_RESOURCE = "com.lorlevik.windchill.option.generic.genericResource";
    
    /**
     * These two column ids are used by the column config, the default view and the special column
     * definitions, so changing one value changes all three places.
     */
    public static final String VARIANT_SOURCE = "gvlink_source";
    public static final String VARIANT_STATUS = "gvlink_status";

    /**
     * <p>Returns the variant links of the action object, wrapped as GenericVariantLinkInfo.
     * Only the working copies of variants checked out by the current user, or the
     * non-working copies of the others, are listed.</p>
     */
    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        JcaComponentParams mvcFact = (JcaComponentParams) params;
        NmCommandBean tt = mvcFact.getHelperBean().getNmCommandBean();

        // Get the Part object based on command bean.
        NmOid oid = tt.getActionOid();
        WTReference ref = oid.getWtRef();

        // When the action object is missing or is not an OVTemplate, this empty QueryResult is
        // what gets returned, so the table shows no rows instead of failing.
        QueryResult result = new QueryResult();

        if (ref != null && OVTemplate.class.isAssignableFrom(ref.getReferencedClass())) {

            OVTemplate genericOrTemplate = (OVTemplate) ref.getObject();

            // Without copying variants on checkout, the variants hang on the predecessor of a checked-out object.
            boolean copyOnCheckoutEnabled = AddRemoveVariantLinkHelper.isCopyVariantsOnCheckoutEnabled();
            // Casting through Object lets the OVTemplate be tested and cast as Workable. All four
            // conditions must hold: a checked-out object with no predecessor, or any object while
            // copying on checkout is enabled, keeps its own links.
            if (!copyOnCheckoutEnabled && (Object) genericOrTemplate instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable) (Object) genericOrTemplate)
                    && VersionControlHelper.hasPredecessor(genericOrTemplate)) {
                genericOrTemplate = (OVTemplate) VersionControlHelper.getPredecessor(genericOrTemplate).getObject();
            }
            result = VariantsHelper.service.getVariants(genericOrTemplate, false);

            List<GenericVariantLinkInfo> gvlInfoList = new ArrayList<GenericVariantLinkInfo>();
            while (result.hasMoreElements()) {
                GenericVariantLink variantLink = (GenericVariantLink) result.nextElement();
                Workable variant = (Workable) (Object) variantLink.getVariant();

                // Checkout is tested against the session principal, so different users can get
                // different rows from the same links.
                boolean isCheckedOutToCurrentUser = WorkInProgressHelper.isCheckedOut(variant, SessionHelper.getPrincipal());
                // Example: while the current user has a variant checked out, the link to that
                // user's working copy is kept and the link to the original is dropped. For any
                // other user the test is false, so only links to non-working copies are kept.
                if(isCheckedOutToCurrentUser) {
                    if(WorkInProgressHelper.isWorkingCopy(variant)) {
                        gvlInfoList.add(new GenericVariantLinkInfo(variantLink));
                    }
                } else {
                    if(!WorkInProgressHelper.isWorkingCopy(variant)) {
                        gvlInfoList.add(new GenericVariantLinkInfo(variantLink));
                    }             
                }
            }
            // This branch returns a list of wrappers, while the other branch returns the raw
            // QueryResult, so callers receive one of two types.
            return gvlInfoList;
        } else {
            return result;
        }
    }

    /**
     * Every column is routed to the data utility registered under the table's own id, so a single
     * data utility serves all of them; a null label keeps the factory default.
     */
    private ColumnConfig newColumnConfig(ComponentConfigFactory factory, String id, String label, boolean isTextAlignment) {
        final ColumnConfig result = factory.newColumnConfig(id, isTextAlignment);
        result.setDataUtilityId("generic.mvc.variants");
        if (label != null) {
            result.setLabel(label);
        }
        return result;
    }

    /*
     * If the VariantsTableView is defined as JCAConfigurableTable, then View is not created internally using defining model.
     * We need to provide the Columns model here.
     */
    public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
        JcaComponentParams mvcFact = (JcaComponentParams) componentParams;
        NmCommandBean tt = mvcFact.getHelperBean().getNmCommandBean();

        String tableLabel = "";
        // The label is based on the page object, while the data comes from the action object. The
        // cast throws ClassCastException if the page object is not Genericizable.
        Genericizable generic = (Genericizable) tt.getPageOid().getWtRef().getObject();
        // A configurable master selects the confvariantsTableLabel key, otherwise
        // variantsTableLabel is used; both come from the generic bundle in the command bean's
        // locale.
        if (GenericHelper.isConfigurable((GenericizableMaster) (generic.getMaster()))) {
            tableLabel = WTMessage.getLocalizedMessage(GENERIC_RESOURCE, "confvariantsTableLabel", null, tt.getLocale());
        } else {
            tableLabel = WTMessage.getLocalizedMessage(GENERIC_RESOURCE, "variantsTableLabel", null, tt.getLocale());
        }

        ComponentConfigFactory factory = getComponentConfigFactory();
        final TableConfig tableConfig = factory.newTableConfig();
        tableConfig.setId("generic.mvc.variants");
        tableConfig.setType(com.lorlevik.wpcfg.variants.GenericVariantLink.class.getName());
        tableConfig.setLabel(tableLabel);
        tableConfig.setConfigurable(true);
        tableConfig.setSelectable(true);
        tableConfig.setActionModel("variants actions");
        tableConfig.setHelpContext("variants_help_key");

        tableConfig.addComponent(newColumnConfig(factory, "statusFamily_Share", null, false));
        tableConfig.addComponent(newColumnConfig(factory, "statusFamily_General", null, false));
        tableConfig.addComponent(newColumnConfig(factory, "type_icon", null, false));
        tableConfig.addComponent(newColumnConfig(factory, "number", null, true));
        tableConfig.addComponent(newColumnConfig(factory, "name", null, true));
        tableConfig.addComponent(newColumnConfig(factory, "infoPageAction", null, false));
        tableConfig.addComponent(newColumnConfig(factory, "orgid", null, true));
        tableConfig.addComponent(newColumnConfig(factory, "version", null, true));
        tableConfig.addComponent(newColumnConfig(factory, "containerName", null, true));
        tableConfig.addComponent(newColumnConfig(factory, "state", null, true));
        // The link status and source columns take explicit labels from the variant bundle; the
        // other columns keep the factory's default labels.
        tableConfig.addComponent(newColumnConfig(factory, VARIANT_STATUS,WTMessage.getLocalizedMessage(VARIANT_RESOURCE, "GVL_STATUS_LABEL",null, tt.getLocale()), false));
        tableConfig.addComponent(newColumnConfig(factory, VARIANT_SOURCE,WTMessage.getLocalizedMessage(VARIANT_RESOURCE, "GVL_SOURCE_LABEL",null, tt.getLocale()), false));
        tableConfig.addComponent(newColumnConfig(factory, "thePersistInfo.modifyStamp", null, true));

        return tableConfig;
    }

    /**
     * The table name is not used; each call returns a new view object.
     */
    public ConfigurableTable buildConfigurableTable(String tableName) throws WTException {
        return new VariantsTableView();
    }

    /**
     * Describes the out-of-the-box view and the extra column definitions for the configurable
     * table framework.
     */
    private static class VariantsTableView extends JCAConfigurableTable {
        public String getLabel(final Locale locale) {
            return WTMessage.getLocalizedMessage(genericResource.class.getName(), "variantsTableLabel", null, locale);
        }

        public Class[] getClassTypes() {
            return new Class[] { WTPart.class };
        }

        /**
         * The default sort column, number, is also part of the default view below.
         */
        public String getDefaultSortColumn() {
            return "number";
        }

        @Override
        public String getOOTBActiveViewName() {
            return null;
        }

        @Override
        public List getOOTBTableViews(final String defaultName, final Locale locale) throws WTException {
            // The default view holds the same thirteen column ids as buildComponentConfig, but
            // name comes after version and source comes before status.
            List<TableColumnDefinition> cols = new Vector<TableColumnDefinition>();

            cols.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Share", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("number", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("orgid", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("version", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("name", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("state", false));
            cols.add(TableColumnDefinition.newTableColumnDefinition(VARIANT_SOURCE, false));
            cols.add(TableColumnDefinition.newTableColumnDefinition(VARIANT_STATUS, false));
            cols.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));

            // The view name and description are entries of the variant bundle, and the view is
            // registered under the default name that was passed in.
            TableViewDescriptor tableViewDescriptor = TableViewDescriptor.newTableViewDescriptor(getViewResourceEntryKey(VARIANT_RESOURCE, "10"), defaultName, true, true, cols, null,
                    true, getViewResourceEntryKey(VARIANT_RESOURCE, "13"));

            // Sized for the single view descriptor that is returned.
            List tableViewList = new ArrayList(1);
            tableViewList.add(tableViewDescriptor);

            return tableViewList;
        }

        @Override
        public List getSpecialTableColumnsAttrDefinition(final Locale locale) {
            // The two link columns have text attribute definitions built here, with labels from
            // the same keys as buildComponentConfig but in the locale passed to this method.
            List columnAttributeDefs = new ArrayList(2);
            columnAttributeDefs.add(new Attribute.TextAttribute(VARIANT_STATUS, WTMessage.getLocalizedMessage(VARIANT_RESOURCE, "GVL_STATUS_LABEL", null, locale), locale));
            columnAttributeDefs.add(new Attribute.TextAttribute(VARIANT_SOURCE, WTMessage.getLocalizedMessage(VARIANT_RESOURCE, "GVL_SOURCE_LABEL", null, locale), locale));
            return columnAttributeDefs;
        }

    }
}
