// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.model;

import java.io.Serializable;
import java.util.HashMap;

/** A row object: an oid and a map of additional values. */
public class NmObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private NmOid oid;
    private HashMap additionalInfo = new HashMap();

    public NmObject() {
    }

    public static NmObject newNmObject() {
        return new NmObject();
    }

    public static NmObject newNmObject(NmOid oid) {
        NmObject object = new NmObject();
        object.oid = oid;
        return object;
    }

    public NmOid getOid() {
        return oid;
    }

    public void setOid(NmOid oid) {
        this.oid = oid;
    }

    public HashMap getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(HashMap additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        return String.valueOf(oid);
    }
}
