// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wt.util.WTException;

/**
 * Reads the role names of binary links. A role name is read through the link class's public
 * no-argument getter {@code get<Role>} (case ignored, so "optionset" and "optionSet" both find
 * getOptionSet()); the getter returns the role A or the role B object, and its declared return type
 * is the role's class. "roleA" and "roleB" always name the two roles.
 */
public final class LinkRoles {

    private static final Map<String, Method> GETTERS = new ConcurrentHashMap<>();

    private LinkRoles() {
    }

    public static Method getter(Class<?> linkClass, String role) throws WTException {
        String key = linkClass.getName() + "#" + role.toLowerCase();
        Method m = GETTERS.get(key);
        if (m == null) {
            String wanted = "get" + role;
            for (Method candidate : linkClass.getMethods()) {
                if (candidate.getParameterCount() == 0 && !Modifier.isStatic(candidate.getModifiers())
                        && candidate.getName().equalsIgnoreCase(wanted)
                        && !candidate.getReturnType().isPrimitive()) {
                    if (m == null || candidate.getName().equals(wanted)
                            || m.getReturnType().isAssignableFrom(candidate.getReturnType())) {
                        m = candidate;
                    }
                }
            }
            if (m == null && "roleA".equalsIgnoreCase(role)) {
                m = method(linkClass, "getRoleAObject");
            } else if (m == null && "roleB".equalsIgnoreCase(role)) {
                m = method(linkClass, "getRoleBObject");
            }
            if (m == null) {
                throw new WTException("Link " + linkClass.getName() + " has no role \"" + role
                        + "\" (no public getter get" + role + "())");
            }
            GETTERS.put(key, m);
        }
        return m;
    }

    private static Method method(Class<?> c, String name) {
        try {
            return c.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The class of the objects that play the role. */
    public static Class<?> roleClass(Class<?> linkClass, String role) throws WTException {
        return getter(linkClass, role).getReturnType();
    }

    /** The object that plays the role on this link. */
    public static Persistable roleObject(BinaryLink link, String role) throws WTException {
        try {
            Object value = getter(link.getClass(), role).invoke(link);
            if (value instanceof WTReference) {
                value = ((WTReference) value).getObject();
            }
            return (Persistable) value;
        } catch (IllegalAccessException e) {
            throw new WTException(e);
        } catch (InvocationTargetException e) {
            throw new WTException(e.getCause());
        }
    }

    /** True when the role is role A of this link. */
    public static boolean isRoleA(BinaryLink link, String role) throws WTException {
        if ("roleA".equalsIgnoreCase(role)) {
            return true;
        }
        if ("roleB".equalsIgnoreCase(role)) {
            return false;
        }
        Persistable target = roleObject(link, role);
        Persistable a = safeObject(link.getRoleAObjectRef());
        if (target == null || a == null) {
            return false;
        }
        ObjectIdentifier t = PersistenceHelper.getObjectIdentifier(target);
        return target == a || (t != null && t.equals(PersistenceHelper.getObjectIdentifier(a)));
    }

    /** Id of the object on the side opposite to the role, 0 when unknown. */
    public static long otherSideId(BinaryLink link, String role) throws WTException {
        WTReference ref = isRoleA(link, role) ? link.getRoleBObjectRef() : link.getRoleAObjectRef();
        if (ref == null || ref.getKey() == null) {
            return 0;
        }
        if (ref instanceof ObjectReference) {
            return ref.getKey().getId();
        }
        return idOf(ref.getObject());
    }

    private static Persistable safeObject(WTReference ref) {
        try {
            return ref == null ? null : ref.getObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long idOf(Persistable p) {
        ObjectIdentifier oid = p == null ? null : PersistenceHelper.getObjectIdentifier(p);
        return oid == null ? 0 : oid.getId();
    }
}
