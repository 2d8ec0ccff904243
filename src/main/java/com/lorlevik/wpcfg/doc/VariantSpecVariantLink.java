package com.lorlevik.wpcfg.doc;

import com.lorlevik.wpcfg.deliverables.DeliverableDefinition;

import wt.fc.ObjectReference;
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

    private ObjectReference definitionReference;
    private String association;

    /** The deliverable definition the variant was made or added under; null for none. */
    public DeliverableDefinition getDefinition() {
        return definitionReference == null ? null : (DeliverableDefinition) definitionReference.getObject();
    }

    public void setDefinition(DeliverableDefinition definition) {
        definitionReference = definition == null ? null : ObjectReference.newObjectReference(definition);
    }

    /** The association tag of the deliverable; null for none. */
    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }
}
