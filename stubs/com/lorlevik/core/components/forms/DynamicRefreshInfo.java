// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.io.Serializable;

import com.lorlevik.netmarkets.model.NmOid;

import wt.fc.Persistable;
import wt.util.WTException;

/**
 * Tells the page to refresh an object (oid) in a place (location): added ("A"), updated ("U") or
 * deleted ("Del").
 */
public class DynamicRefreshInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The refresh kinds. */
    public enum Action {
        ADD("A"), UPDATE("U"), DELETE("Del");

        private final String code;

        Action(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    private NmOid oid;
    private NmOid location;
    private String action;

    public DynamicRefreshInfo() {
    }

    public DynamicRefreshInfo(NmOid oid, NmOid location, String action) {
        this.oid = oid;
        this.location = location;
        this.action = action;
    }

    public DynamicRefreshInfo(NmOid oid, NmOid location, Action action) {
        this(oid, location, action.toString());
    }

    public DynamicRefreshInfo(Persistable object, Persistable location, Action action) throws WTException {
        this(object == null ? null : new NmOid(object), location == null ? null : new NmOid(location), action.toString());
    }

    public NmOid getOid() {
        return oid;
    }

    public void setOid(NmOid oid) {
        this.oid = oid;
    }

    public NmOid getLocation() {
        return location;
    }

    public void setLocation(NmOid location) {
        this.location = location;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAction(Action action) {
        this.action = action.toString();
    }

    @Override
    public String toString() {
        return action + " " + oid + (location == null || location.equals(oid) ? "" : " in " + location);
    }
}
