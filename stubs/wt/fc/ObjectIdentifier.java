// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** Class name and id of a stored object; its string form is {@code <class>:<id>}. */
public class ObjectIdentifier implements QueryKey, Comparable<ObjectIdentifier> {

    private static final long serialVersionUID = 1L;

    private final String classname;
    private final long id;

    public ObjectIdentifier(String classname, long id) {
        this.classname = classname;
        this.id = id;
    }

    public ObjectIdentifier(Class<?> clazz, long id) {
        this(clazz.getName(), id);
    }

    /** Reads {@code <class>:<id>}; an {@code OR:} prefix is accepted too. */
    public ObjectIdentifier(String oid) {
        String s = oid.trim();
        if (s.startsWith("OR:")) {
            s = s.substring(3);
        }
        int colon = s.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("Not an object identifier: " + oid);
        }
        this.classname = s.substring(0, colon);
        this.id = Long.parseLong(s.substring(colon + 1));
    }

    public static ObjectIdentifier newObjectIdentifier(String oid) throws wt.util.WTException {
        try {
            return new ObjectIdentifier(oid);
        } catch (RuntimeException e) {
            throw new wt.util.WTException(e);
        }
    }

    public static ObjectIdentifier newObjectIdentifier(String classname, long id) {
        return new ObjectIdentifier(classname, id);
    }

    public static ObjectIdentifier newObjectIdentifier(Class<?> clazz, long id) {
        return new ObjectIdentifier(clazz.getName(), id);
    }

    @Override
    public String getClassname() {
        return classname;
    }

    @Override
    public long getId() {
        return id;
    }

    /** The id alone, as text. */
    public String idAsString() {
        return Long.toString(id);
    }

    public String getStringValue() {
        return classname + ":" + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectIdentifier)) {
            return false;
        }
        ObjectIdentifier other = (ObjectIdentifier) o;
        return id == other.id && java.util.Objects.equals(classname, other.classname);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int compareTo(ObjectIdentifier o) {
        return Long.compare(id, o.id);
    }

    @Override
    public String toString() {
        return getStringValue();
    }
}
