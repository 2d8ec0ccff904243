// Stand-in for the host platform, written from this project's calls.
package wt.introspection;

import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.StandardPersistenceManager;

/** What is known of a class: its name, display name and descendants (classes of stored objects). */
public class ClassInfo {

    private final Class<?> type;

    ClassInfo(Class<?> type) {
        this.type = type;
    }

    public String getClassname() {
        return type.getName();
    }

    public String getDisplayName() {
        return type.getSimpleName().replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    public boolean isConcrete() {
        return !type.isInterface() && !Modifier.isAbstract(type.getModifiers());
    }

    /** The classes below this one that stored objects have. */
    public ClassInfo[] getDescendentInfos() {
        Set<Class<?>> found = new LinkedHashSet<>();
        for (Persistable p : StandardPersistenceManager.all()) {
            for (Class<?> c = p.getClass(); c != null && c != type && type.isAssignableFrom(c); c = c.getSuperclass()) {
                found.add(c);
            }
        }
        ClassInfo[] result = new ClassInfo[found.size()];
        int i = 0;
        for (Class<?> c : found) {
            result[i++] = new ClassInfo(c);
        }
        return result;
    }
}
