// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.netmarkets.model.NmOid;

/** A new (unsaved) row of a create table: its row oid and its attribute values. */
public class NewRowObjectBean {

    private final NmOid oid;
    private final TypeInstance typeInstance;

    public NewRowObjectBean(NmOid oid, TypeInstance typeInstance) {
        this.oid = oid;
        this.typeInstance = typeInstance;
    }

    public NmOid getOid() {
        return oid;
    }

    public TypeInstance getTypeInstance() {
        return typeInstance;
    }

    @Override
    public String toString() {
        return String.valueOf(oid);
    }
}
