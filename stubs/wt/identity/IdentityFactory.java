// Stand-in for the host platform, written from this project's calls.
package wt.identity;

import java.lang.reflect.Method;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.util.LocalizableMessage;
import wt.vc.Iterated;
import wt.vc.Versioned;

/**
 * Display identities: the type is the simple class name split into words; the identifier is
 * "number, name" (whichever getters exist, else the object id), with ", version.iteration" for
 * versioned objects.
 */
public class IdentityFactory {

    protected IdentityFactory() {
    }

    public static DisplayIdentity getDisplayIdentity(Object object) {
        if (object instanceof WTReference) {
            object = ((WTReference) object).getObject();
        }
        if (object == null) {
            return new DisplayIdentity("", "");
        }
        return new DisplayIdentity(typeName(object.getClass()), identifier(object));
    }

    public static LocalizableMessage getDisplayIdentifier(Object object) {
        return getDisplayIdentity(object).getDisplayIdentifier();
    }

    public static LocalizableMessage getDisplayType(Object object) {
        return getDisplayIdentity(object).getDisplayType();
    }

    static String typeName(Class<?> c) {
        // The stub builds the display type by splitting the simple class name into words, while
        // the platform takes type names from its localized type definitions.
        return c.getSimpleName().replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    private static String identifier(Object object) {
        StringBuilder sb = new StringBuilder();
        for (String getter : new String[] { "getNumber", "getName" }) {
            Object v = call(object, getter);
            if (v != null) {
                sb.append(sb.length() > 0 ? ", " : "").append(v);
            }
        }
        if (sb.length() == 0 && object instanceof Persistable) {
            ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier((Persistable) object);
            sb.append(oid == null ? "" : oid.toString());
        }
        if (object instanceof Versioned && ((Versioned) object).getVersionIdentifier() != null) {
            sb.append(", ").append(((Versioned) object).getVersionIdentifier().getValue());
            if (((Iterated) object).getIterationIdentifier() != null) {
                sb.append('.').append(((Iterated) object).getIterationIdentifier().getValue());
            }
        }
        return sb.toString();
    }

    private static Object call(Object object, String getter) {
        try {
            Method m = object.getClass().getMethod(getter);
            return m.getParameterCount() == 0 ? m.invoke(object) : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
