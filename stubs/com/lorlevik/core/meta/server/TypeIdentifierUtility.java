// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.server;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.type.TypeDefinitionReference;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/** Type identifiers of objects and references. */
public class TypeIdentifierUtility {

    protected TypeIdentifierUtility() {
    }

    public static TypeIdentifier getTypeIdentifier(Persistable object) {
        try {
            return TypedUtility.getTypeIdentifier(object);
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public static TypeIdentifier getTypeIdentifier(TypeDefinitionReference reference) {
        return new TypeIdentifier(reference.getTypename());
    }

    /** The instance identifier of a stored object (or of the object a reference names). */
    public static TypeInstanceIdentifier getTypeInstanceIdentifier(Object object) {
        Persistable p = object instanceof WTReference ? ((WTReference) object).getObject() : (Persistable) object;
        try {
            String reference = PersistenceHelper.isPersistent(p) ? new ReferenceFactory().getReferenceString(p) : null;
            return new TypeInstanceIdentifier(TypedUtility.getTypeIdentifier(p), reference);
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public static ObjectReference getObjectReference(TypeInstanceIdentifier identifier) {
        if (identifier == null || identifier.getPersistenceIdentifier() == null) {
            return null;
        }
        try {
            WTReference ref = new ReferenceFactory().getReference(identifier.getPersistenceIdentifier());
            return ref instanceof ObjectReference ? (ObjectReference) ref : ObjectReference.newObjectReference(ref.getObject());
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }
}
