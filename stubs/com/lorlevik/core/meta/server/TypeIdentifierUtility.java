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
        String typename = reference.getTypename();
        if (typename == null && reference.getKey() != null) {
            typename = wt.type.TypeRegistry.nameOf(reference.getKey().getBranchId());
        }
        return new TypeIdentifier(typename);
    }

    /**
     * The instance identifier of a stored object, or of the object a reference names (read from
     * the reference, so it holds after the object was deleted).
     */
    public static TypeInstanceIdentifier getTypeInstanceIdentifier(Object object) {
        try {
            if (object instanceof WTReference) {
                WTReference reference = (WTReference) object;
                return new TypeInstanceIdentifier(TypedUtility.getTypeIdentifier(reference.getReferencedClass()),
                        new ReferenceFactory().getReferenceString(reference));
            }
            Persistable p = (Persistable) object;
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
