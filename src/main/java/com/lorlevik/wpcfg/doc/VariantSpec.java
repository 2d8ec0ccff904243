package com.lorlevik.wpcfg.doc;

import wt.content.ContentHelper;
import wt.content.ContentItem;
import wt.content.FormatContentHolder;
import wt.enterprise.RevisionControlled;
import wt.fc.ObjectReference;
import wt.filter.NavigationCriteria;
import wt.generic.Genericizable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.PersistableConfigSpec;

/**
 * A variant specification: a versioned, workable, foldered content holder that keeps, for a
 * configurable part (its genericizable), the navigation criteria whose option filter holds the
 * selected choices, a config spec and a complete flag. Its number and name live on its
 * {@link VariantSpecMaster} (made when first set); its primary content is the part's model as XML.
 */
public class VariantSpec extends RevisionControlled implements FormatContentHolder {

    private static final long serialVersionUID = 1L;

    private String description;
    private ObjectReference genericizableReference;
    private ObjectReference navigationCriteriaReference;
    private PersistableConfigSpec configSpec;
    private boolean complete;
    private boolean hasContents;
    private Object typeInfoVariantSpec;
    private Boolean productFamilyManaged;


    public static VariantSpec newVariantSpec() {
        return new VariantSpec();
    }

    private VariantSpecMaster master() {
        if (getMasterReference() == null) {
            setMaster(new VariantSpecMaster());
        }
        return (VariantSpecMaster) getMaster();
    }

    public String getNumber() {
        return getMasterReference() == null ? null : ((VariantSpecMaster) getMaster()).getNumber();
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        master().setNumber(number);
    }

    public String getName() {
        return getMasterReference() == null ? null : ((VariantSpecMaster) getMaster()).getName();
    }

    public void setName(String name) throws WTPropertyVetoException {
        master().setName(name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws WTPropertyVetoException {
        this.description = description;
    }

    /** The configurable part the spec is for; null for a spec over an option set only. */
    public Genericizable getGenericizable() {
        return genericizableReference == null ? null : (Genericizable) genericizableReference.getObject();
    }

    public void setGenericizable(Genericizable genericizable) throws WTPropertyVetoException {
        genericizableReference = genericizable == null ? null : ObjectReference.newObjectReference(genericizable);
    }

    public ObjectReference getGenericizableReference() {
        return genericizableReference;
    }

    public NavigationCriteria getNavigationCriteria() {
        return navigationCriteriaReference == null ? null : (NavigationCriteria) navigationCriteriaReference.getObject();
    }

    public void setNavigationCriteria(NavigationCriteria navigationCriteria) throws WTPropertyVetoException {
        navigationCriteriaReference = navigationCriteria == null ? null
                : ObjectReference.newObjectReference(navigationCriteria);
    }

    public ObjectReference getNavigationCriteriaReference() {
        return navigationCriteriaReference;
    }

    public PersistableConfigSpec getConfigSpec() {
        return configSpec;
    }

    public void setConfigSpec(PersistableConfigSpec configSpec) throws WTPropertyVetoException {
        this.configSpec = configSpec;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) throws WTPropertyVetoException {
        this.complete = complete;
    }

    /** True once its model content has been written. */
    public void setHasContents(boolean hasContents) throws WTPropertyVetoException {
        this.hasContents = hasContents;
    }

    public Object getTypeInfoVariantSpec() {
        return typeInfoVariantSpec;
    }

    public void setTypeInfoVariantSpec(Object typeInfoVariantSpec) throws WTPropertyVetoException {
        this.typeInfoVariantSpec = typeInfoVariantSpec;
    }

    /**
     * How a product family holds the spec: TRUE managed by it, FALSE organized in it, null
     * standalone (no product family).
     */
    public void setProductFamilyManaged(Boolean productFamilyManaged) throws WTPropertyVetoException {
        this.productFamilyManaged = productFamilyManaged;
    }

    public boolean isProductFamilyManaged() {
        return Boolean.TRUE.equals(productFamilyManaged);
    }

    public boolean isProductFamilyOrganized() {
        return Boolean.FALSE.equals(productFamilyManaged);
    }

    public boolean isStandalone() {
        return productFamilyManaged == null;
    }

    /** A spec managed by a product family takes its configurable part from the family, not from a session. */
    public boolean inheritsGenericizableFromProductFamily() {
        return isProductFamilyManaged();
    }

    /** Its primary content item (the model as XML), or null. */
    public ContentItem getPrimary() throws WTException {
        return ContentHelper.getPrimary(this);
    }
}
