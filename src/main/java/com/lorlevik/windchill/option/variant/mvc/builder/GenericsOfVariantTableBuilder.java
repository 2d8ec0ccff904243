/*
 * Builds the table that lists the generics a variant is linked to. buildComponentData reads the
 * action object from the request's command bean and, when it is a Variant, asks the variants
 * service for that variant's generics; a missing reference or any other type raises a WTException
 * instead. buildComponentConfig declares the table's id, row type, localized label, action model,
 * help key and columns. The private helper creates each column and applies only the settings that
 * are not null. Most columns are given the "genericOrTemplate" target object, while the status
 * column instead gets its own data utility and a localized label.
 */
package com.lorlevik.windchill.option.variant.mvc.builder;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.generic.Variant;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * The builder id given here carries a package prefix that the table id set in buildComponentConfig
 * does not.
 */
@ComponentBuilder("com.lorlevik.netmarkets.variant.genericsOfVariant")
public class GenericsOfVariantTableBuilder extends AbstractComponentBuilder {

    /**
     * Resource bundle names used for lookups: the table label comes from key "0" of the variant
     * bundle, and the status column label comes from the variant-spec bundle.
     */
    private static final String VARIANT_RESOURCE = "com.lorlevik.windchill.option.variant.variantResource";
    private static final String VARIANTSPEC_RESOURCE = "com.lorlevik.windchill.option.variantspec.variantspecResource";

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        JcaComponentParams mvcFact = (JcaComponentParams) params;
        NmCommandBean tt = mvcFact.getHelperBean().getNmCommandBean();

        NmOid oid = tt.getActionOid();
        WTReference ref = oid.getWtRef();

        QueryResult result = new QueryResult();
        // The null test comes first, so getReferencedClass is never called on a missing reference;
        // isAssignableFrom also accepts subtypes of Variant.
        if (ref != null && Variant.class.isAssignableFrom(ref.getReferencedClass())) {
            Variant variant = (Variant) ref.getObject();

            result = VariantsHelper.service.getGenericsOfVariant(variant, false);

        } else {
            throw new WTException("Object (" + ref + " ) not susupported for this action");
        }
        return result;
    }

    /**
     * A null data utility id, label or target object leaves the factory's default for that
     * setting, while the alignment flag is always passed straight to the factory.
     */
    private ColumnConfig newColumnConfig(ComponentConfigFactory factory, String id, String label, boolean isTextAlignment, String dataUtilityId, String targetObject) {
        final ColumnConfig result = factory.newColumnConfig(id, isTextAlignment);
        if (dataUtilityId != null) {
            result.setDataUtilityId(dataUtilityId);
        }
        if (label != null) {
            result.setLabel(label);
        }
        if (targetObject != null) {
            result.setTargetObject(targetObject);
        }
        return result;
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        final TableConfig tableConfig = factory.newTableConfig();
        tableConfig.setId("netmarkets.variant.genericsOfVariant");
        tableConfig.setType("com.lorlevik.wpcfg.variants.GenericVariantLink");
        tableConfig.setLabel(WTMessage.getLocalizedMessage(VARIANT_RESOURCE, "0", null, SessionHelper.getLocale()));
        tableConfig.setConfigurable(true);
        tableConfig.setSelectable(true);
        tableConfig.setActionModel("generics actions");
        tableConfig.setHelpContext("generics_help_key");

        // Columns are added in this order; only the two status-family columns are built with no
        // target object and with the alignment flag off.
        tableConfig.addComponent(newColumnConfig(factory, "statusFamily_Share", null, false, null, null));
        tableConfig.addComponent(newColumnConfig(factory, "statusFamily_General", null, false, null, null));
        tableConfig.addComponent(newColumnConfig(factory, "type_icon", null, false, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "number", null, true, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "name", null, true, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "infoPageAction", null, false, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "orgid", null, true, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "version", null, true, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "containerName", null, true, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "state", null, true, null, "genericOrTemplate"));
        tableConfig.addComponent(newColumnConfig(factory, "modifier", null, true, null, "genericOrTemplate"));
        // This is the only column given a data utility id and an explicit label, which is read
        // from the STATUS_LABEL key for the session locale.
        tableConfig.addComponent(newColumnConfig(factory, "gvlink_status",
                WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE, "STATUS_LABEL", null, SessionHelper.getLocale()), true, "gvlink_status", null));
        return tableConfig;
    }

}
