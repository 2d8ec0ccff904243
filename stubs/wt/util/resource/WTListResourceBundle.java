// Stand-in for the host platform, written from this project's calls.
package wt.util.resource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;

/**
 * A list resource bundle whose contents come from the subclass's public static final String
 * fields: the field's value is the key, its {@link RBEntry} annotation the text.
 */
public abstract class WTListResourceBundle extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        List<Object[]> contents = new ArrayList<>();
        for (Field field : getClass().getDeclaredFields()) {
            RBEntry entry = field.getAnnotation(RBEntry.class);
            int mod = field.getModifiers();
            if (entry == null || !Modifier.isStatic(mod) || field.getType() != String.class) {
                continue;
            }
            try {
                field.setAccessible(true);
                contents.add(new Object[] { field.get(null), entry.value() });
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return contents.toArray(new Object[0][]);
    }
}
