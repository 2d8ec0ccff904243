/*
 * Records one manual module choice for a variant spec in three plain fields: the spec, the part
 * master the choice is kept for, and the component id of the usage link selected under that
 * master. Setters store values as given, with no checks or defaults.
 */
package com.lorlevik.windchill.option.model;

import wt.fc.ObjectReference;
import wt.fc.WTObject;
import wt.util.WTPropertyVetoException;

/**
 * A manual module selection of a variant spec: under the part master it is kept for, the usage
 * with the component id is selected.
 */
public class ModuleVariantSelectRule extends WTObject {

    private static final long serialVersionUID = 1L;

    private ObjectReference variantSpecReference;
    private ObjectReference partMasterReference;
    /**
     * The usage is identified by its component id string rather than by an object reference.
     */
    private String usageLinkComponentId;

    public ObjectReference getVariantSpecReference() {
        return variantSpecReference;
    }

    public void setVariantSpecReference(ObjectReference variantSpecReference) throws WTPropertyVetoException {
        this.variantSpecReference = variantSpecReference;
    }

    public ObjectReference getPartMasterReference() {
        return partMasterReference;
    }

    public void setPartMasterReference(ObjectReference partMasterReference) throws WTPropertyVetoException {
        this.partMasterReference = partMasterReference;
    }

    public String getUsageLinkComponentId() {
        return usageLinkComponentId;
    }

    public void setUsageLinkComponentId(String usageLinkComponentId) throws WTPropertyVetoException {
        this.usageLinkComponentId = usageLinkComponentId;
    }
}
