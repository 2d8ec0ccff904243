// Stand-in for the host platform, written from this project's calls.
package wt.type;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.fc.StandardPersistenceManager;
import wt.util.WTPropertyVetoException;

/**
 * The types known in this JVM, by name: WCTYPE|&lt;class&gt; for a class, with |&lt;name&gt;
 * segments added for each soft subtype (WCTYPE|a.b.Option|org.Fancy). Each name has a branch id
 * (the typeDefinitionReference.key.branchId of its objects). A name is a subtype of another when
 * it extends it by segments, or when its class is a subclass of the other's class.
 */
public final class TypeRegistry {

    public static final String PREFIX = "WCTYPE|";

    private static final Map<String, Long> IDS = new LinkedHashMap<>();

    private TypeRegistry() {
    }

    /** The type name of a class. */
    public static String nameOf(Class<?> type) {
        return PREFIX + type.getName();
    }

    /** The full type name (WCTYPE| added when missing). */
    public static String normalize(String typename) {
        return typename.startsWith(PREFIX) ? typename : PREFIX + typename;
    }

    public static synchronized long branchIdOf(String typename) {
        return IDS.computeIfAbsent(normalize(typename), k -> StandardPersistenceManager.nextId());
    }

    public static synchronized String nameOf(long branchId) {
        for (Map.Entry<String, Long> e : IDS.entrySet()) {
            if (e.getValue() == branchId) {
                return e.getKey();
            }
        }
        return null;
    }

    public static TypeDefinitionReference reference(String typename) {
        TypeDefinitionReference ref = TypeDefinitionReference.newTypeDefinitionReference();
        String name = normalize(typename);
        ref.setTypename(name);
        try {
            ref.getKey().setBranchId(branchIdOf(name));
        } catch (WTPropertyVetoException e) {
            throw new IllegalStateException(e);
        }
        return ref;
    }

    /** The Java class a type name is based on, null if it is unknown. */
    public static Class<?> classOf(String typename) {
        String rest = normalize(typename).substring(PREFIX.length());
        int bar = rest.indexOf('|');
        try {
            return Class.forName(bar < 0 ? rest : rest.substring(0, bar));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean isSubtype(String candidate, String type) {
        String c = normalize(candidate);
        String t = normalize(type);
        if (c.equals(t) || c.startsWith(t + "|")) {
            return true;
        }
        if (t.indexOf('|', PREFIX.length()) >= 0) {
            return false;
        }
        Class<?> ct = classOf(t);
        Class<?> cc = classOf(c);
        return ct != null && cc != null && ct.isAssignableFrom(cc);
    }

    /** The known names that are the type or its subtypes. */
    public static synchronized List<String> subtypes(String typename) {
        branchIdOf(typename);
        List<String> result = new ArrayList<>();
        for (String name : IDS.keySet()) {
            if (isSubtype(name, typename)) {
                result.add(name);
            }
        }
        return result;
    }

    /** The display name: the last segment's simple name, words split. */
    public static String displayName(String typename) {
        String n = normalize(typename);
        String last = n.substring(n.lastIndexOf('|') + 1);
        last = last.substring(last.lastIndexOf('.') + 1);
        return last.replaceAll("([a-z])([A-Z])", "$1 $2");
    }
}
