// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.io.Serializable;

import com.lorlevik.netmarkets.model.NmOid;

import wt.util.WTException;

/**
 * One step of a component context: {@code <type>$<action>$<oid>[$<target oid>]}, for example
 * {@code ocm$optionmanager$OR:a.B:1$}. An oid that does not read as a reference is left out.
 */
public class NmContextItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String action;
    private NmOid oid;
    private NmOid targetOid;

    public NmContextItem() {
    }

    public static NmContextItem fromString(String item) {
        NmContextItem result = new NmContextItem();
        String[] parts = item.split("\\$", -1);
        result.type = parts.length > 0 ? parts[0] : null;
        result.action = parts.length > 1 ? parts[1] : null;
        result.oid = parts.length > 2 ? oid(parts[2]) : null;
        result.targetOid = parts.length > 3 ? oid(parts[3]) : null;
        return result;
    }

    static NmOid oid(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return NmOid.newNmOid(s.trim());
        } catch (WTException e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public NmOid getOid() {
        return oid;
    }

    /** The item's second oid, else its oid. */
    NmOid getTargetOid() {
        return targetOid != null ? targetOid : oid;
    }

    @Override
    public String toString() {
        return type + "$" + action + "$" + (oid == null ? "" : oid) + (targetOid == null ? "" : "$" + targetOid);
    }
}
