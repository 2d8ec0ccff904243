// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.model;

import java.io.Serializable;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;

/**
 * The UI's handle on an object: a reference to a stored object. Its string form (toString,
 * getReferenceString, getHTMLId) is the reference string OR:&lt;class&gt;:&lt;id&gt;.
 */
public class NmOid implements Serializable {

    private static final long serialVersionUID = 1L;

    private WTReference wtRef;

    public NmOid() {
    }

    public NmOid(Persistable object) throws WTException {
        if (object != null) {
            wtRef = new ReferenceFactory().getReference(object);
        }
    }

    public NmOid(ObjectIdentifier oid) {
        if (oid != null) {
            wtRef = ObjectReference.newObjectReference(oid);
        }
    }

    /** Reads a reference string (OR:c:id, VR:c:id or c:id). */
    public static NmOid newNmOid(String oid) throws WTException {
        NmOid result = new NmOid();
        result.wtRef = new ReferenceFactory().getReference(oid);
        return result;
    }

    public static NmOid newNmOid(ObjectIdentifier oid) {
        return new NmOid(oid);
    }

    public static boolean isA(NmOid oid, Class<?> type) {
        return oid != null && oid.isA(type);
    }

    public WTReference getWtRef() {
        return wtRef;
    }

    public void setWtRef(WTReference wtRef) {
        this.wtRef = wtRef;
    }

    public Object getRefObject() {
        return wtRef == null ? null : wtRef.getObject();
    }

    /** The referenced object. */
    public Object getRef() {
        return getRefObject();
    }

    public ObjectIdentifier getOidObject() {
        return wtRef == null || !(wtRef.getKey() instanceof ObjectIdentifier) ? null : (ObjectIdentifier) wtRef.getKey();
    }

    public ObjectIdentifier getOid() {
        return getOidObject();
    }

    public Class getReferencedClass() {
        return wtRef == null ? null : wtRef.getReferencedClass();
    }

    public boolean isA(Class<?> type) {
        Class<?> c = getReferencedClass();
        return c != null && type.isAssignableFrom(c);
    }

    public ReferenceFactory getRefFactory() {
        return new ReferenceFactory();
    }

    public String getReferenceString() throws WTException {
        return wtRef == null ? null : new ReferenceFactory().getReferenceString(wtRef);
    }

    public String getHTMLId() {
        return referenceText();
    }

    /** The latest iteration of the referenced object (the object itself when it is not iterated). */
    public Object getLatestIterationObject() throws WTException {
        Object o = getRefObject();
        return o instanceof Iterated ? VersionControlHelper.getLatestIteration((Iterated) o) : o;
    }

    /** The container the object is in; a container is its own (the page of a product is in the product). */
    public WTContainerRef getContainerReference() {
        Object o = getRefObject();
        if (o instanceof wt.inf.container.WTContainer) {
            return WTContainerRef.newWTContainerRef((wt.inf.container.WTContainer) o);
        }
        return o instanceof WTContained ? ((WTContained) o).getContainerReference() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        WTReference other = ((NmOid) o).wtRef;
        return wtRef != null && other != null && java.util.Objects.equals(wtRef.getKey(), other.getKey());
    }

    @Override
    public int hashCode() {
        return wtRef == null || wtRef.getKey() == null ? System.identityHashCode(this) : wtRef.getKey().hashCode();
    }

    @Override
    public String toString() {
        return referenceText();
    }

    private String referenceText() {
        try {
            String s = getReferenceString();
            return s == null ? "" : s;
        } catch (WTException e) {
            return String.valueOf(wtRef);
        }
    }
}
