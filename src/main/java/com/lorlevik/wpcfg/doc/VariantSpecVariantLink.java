package com.lorlevik.wpcfg.doc;

import wt.fc.ObjectToObjectLink;
import wt.part.WTPart;

/** Links a variant spec (role A "variantSpec") to a variant made from it (role B "variant"). */
public class VariantSpecVariantLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String VARIANT_SPEC_ROLE = "variantSpec";
    public static final String VARIANT_ROLE = "variant";


    public VariantSpec getVariantSpec() {
        return (VariantSpec) getRoleAObject();
    }

    public WTPart getVariant() {
        return (WTPart) getRoleBObject();
    }
}
