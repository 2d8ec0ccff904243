// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.model;

/** A row handle that names no stored object: an internal name and a type. */
public class NmSimpleOid extends NmOid {

    private static final long serialVersionUID = 1L;

    private String internalName;
    private String type;

    public NmSimpleOid() {
    }

    public NmSimpleOid(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (getWtRef() != null || !(o instanceof NmSimpleOid) || ((NmSimpleOid) o).getWtRef() != null) {
            return super.equals(o);
        }
        return o.getClass() == getClass() && internalName != null && internalName.equals(((NmSimpleOid) o).internalName);
    }

    @Override
    public int hashCode() {
        return getWtRef() == null && internalName != null ? internalName.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        return getWtRef() == null ? String.valueOf(internalName) : super.toString();
    }
}
