// Stand-in for the host platform, written from this project's calls.
package wt.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;

import wt.util.LocalizableMessage;
import wt.util.WTException;

/** Types of objects and their names (see {@link TypeRegistry}). */
public class TypedUtility {

    protected TypedUtility() {
    }

    /** The type of an object (its type reference, else its class) or of a type name. */
    public static TypeIdentifier getTypeIdentifier(Object object) throws WTException {
        return TypeIdentifierHelper.getTypeIdentifier(typenameOf(object));
    }

    static String typenameOf(Object object) {
        if (object instanceof TypeIdentifier) {
            return TypeRegistry.normalize(((TypeIdentifier) object).getTypename());
        }
        if (object instanceof String) {
            return TypeRegistry.normalize((String) object);
        }
        if (object instanceof Typed && ((Typed) object).getTypeDefinitionReference() != null
                && ((Typed) object).getTypeDefinitionReference().getTypename() != null) {
            return ((Typed) object).getTypeDefinitionReference().getTypename();
        }
        if (object instanceof Class) {
            return TypeRegistry.nameOf((Class<?>) object);
        }
        return TypeRegistry.nameOf(object.getClass());
    }

    /** The type and its known subtypes (only instantiable ones when asked). */
    public static TypeIdentifier[] getSubtypes(TypeIdentifier type, boolean includeSelf, boolean instantiableOnly,
            Locale locale) throws WTException {
        String name = typenameOf(type);
        List<TypeIdentifier> result = new ArrayList<>();
        for (String sub : TypeRegistry.subtypes(name)) {
            if ((includeSelf || !sub.equals(name)) && (!instantiableOnly || instantiable(sub))) {
                result.add(TypeIdentifierHelper.getTypeIdentifier(sub));
            }
        }
        return result.toArray(new TypeIdentifier[0]);
    }

    public static LocalizableMessage getLocalizedTypeName(TypeIdentifier type) throws WTException {
        String display = TypeRegistry.displayName(typenameOf(type));
        // The message ignores the locale it is asked for and always gives the name derived from
        // the type name, unlike the host platform, which localizes type names.
        return locale -> display;
    }

    public static boolean isInstantiable(TypeIdentifier type) throws WTException {
        return instantiable(typenameOf(type));
    }

    static boolean instantiable(String typename) {
        Class<?> c = TypeRegistry.classOf(typename);
        return c != null && !c.isInterface() && !java.lang.reflect.Modifier.isAbstract(c.getModifiers());
    }

    public static TypeDefinitionReference getTypeDefinitionReference(String typename) {
        return TypeRegistry.reference(typename);
    }

}
