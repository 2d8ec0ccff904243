// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wt.fc.QueryKey;
import wt.fc.WTReference;

/**
 * Reads an attribute path from an object: segments separated by '.' or '>' are read in turn
 * through the public no-argument getter get&lt;Segment&gt; or is&lt;Segment&gt; (case ignored),
 * a leading "the" dropped if needed (thePersistInfo -> getPersistInfo()), else through a field of
 * that name. Through a null reference, key.id and key.branchId read 0 (as the host's columns do).
 */
public final class AttributePath {

    private static final class Accessor {
        final Method method;
        final Field field;

        Accessor(Method method, Field field) {
            this.method = method;
            this.field = field;
        }

        Class<?> type() {
            return method != null ? method.getReturnType() : field.getType();
        }

        Object get(Object target) throws QueryException {
            try {
                return method != null ? method.invoke(target) : field.get(target);
            } catch (IllegalAccessException e) {
                throw new QueryException(e);
            } catch (InvocationTargetException e) {
                throw new QueryException(e.getCause());
            }
        }
    }

    private static final Map<String, Accessor> CACHE = new ConcurrentHashMap<>();

    private AttributePath() {
    }

    public static Object resolve(Object target, String path) throws QueryException {
        String[] segments = path.split("[.>]");
        Object current = target;
        Class<?> declared = null;
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i].trim();
            if (current == null) {
                return nullThrough(declared, segments, i);
            }
            if (current instanceof Map) {
                current = ((Map<?, ?>) current).get(segment.toUpperCase());
                declared = null;
                continue;
            }
            Accessor accessor = accessor(current.getClass(), segment);
            current = accessor.get(current);
            declared = accessor.type();
        }
        return current;
    }

    /** The value read through a null: 0 for the id of a null reference, else null. */
    private static Object nullThrough(Class<?> declared, String[] segments, int from) {
        if (declared != null && (WTReference.class.isAssignableFrom(declared) || QueryKey.class.isAssignableFrom(declared))) {
            String last = segments[segments.length - 1].trim();
            if (last.equalsIgnoreCase("id") || last.equalsIgnoreCase("branchId")) {
                return 0L;
            }
        }
        return null;
    }

    private static Accessor accessor(Class<?> type, String segment) throws QueryException {
        String key = type.getName() + "#" + segment;
        Accessor accessor = CACHE.get(key);
        if (accessor == null) {
            accessor = find(type, segment);
            if (accessor == null && segment.length() > 3 && segment.startsWith("the")) {
                accessor = find(type, segment.substring(3));
            }
            if (accessor == null) {
                throw new QueryException("No attribute \"" + segment + "\" on " + type.getName());
            }
            CACHE.put(key, accessor);
        }
        return accessor;
    }

    private static Accessor find(Class<?> type, String segment) {
        String cap = Character.toUpperCase(segment.charAt(0)) + segment.substring(1);
        Method best = null;
        for (Method m : type.getMethods()) {
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getReturnType() == void.class) {
                continue;
            }
            String name = m.getName();
            if (name.equals("get" + cap) || name.equals("is" + cap)) {
                best = m;
                break;
            }
            if (best == null && (name.equalsIgnoreCase("get" + segment) || name.equalsIgnoreCase("is" + segment))) {
                best = m;
            }
        }
        if (best != null) {
            try {
                best.setAccessible(true);
            } catch (RuntimeException e) {
                // stays as is
            }
            return new Accessor(best, null);
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(segment)) {
                    f.setAccessible(true);
                    return new Accessor(null, f);
                }
            }
        }
        return null;
    }
}
