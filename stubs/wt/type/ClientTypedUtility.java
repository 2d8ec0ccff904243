// Stand-in for the host platform, written from this project's calls.
package wt.type;

import java.rmi.RemoteException;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.util.WTException;

/** Client-side type helpers. */
public class ClientTypedUtility {

    protected ClientTypedUtility() {
    }

    public static TypeIdentifier getTypeIdentifier(Object object) throws WTException, RemoteException {
        return TypedUtility.getTypeIdentifier(object);
    }

    public static TypeDefinitionReference getTypeDefinitionReference(String typename) throws WTException, RemoteException {
        return TypeRegistry.reference(typename);
    }

    public static AttributeTypeIdentifier getAttributeTypeIdentifier(String attributeName, TypeIdentifier type)
            throws WTException {
        return new AttributeTypeIdentifier(attributeName, type);
    }
}
