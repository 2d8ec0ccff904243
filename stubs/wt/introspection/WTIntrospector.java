// Stand-in for the host platform, written from this project's calls.
package wt.introspection;

/** Class information. */
public class WTIntrospector {

    protected WTIntrospector() {
    }

    public static ClassInfo getClassInfo(Class<?> type) throws WTIntrospectionException {
        return new ClassInfo(type);
    }

    public static ClassInfo getClassInfo(String classname) throws WTIntrospectionException {
        try {
            return new ClassInfo(Class.forName(classname));
        } catch (ClassNotFoundException e) {
            throw new WTIntrospectionException("Unknown class " + classname);
        }
    }
}
