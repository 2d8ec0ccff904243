// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

import wt.util.WTException;

/** Icon delegates by object or class. */
public class IconDelegateFactory {

    private static final IconDelegateFactory INSTANCE = new IconDelegateFactory();

    public static IconDelegateFactory getInstance() {
        return INSTANCE;
    }

    public IconDelegate getIconDelegate(WTObject object)
            throws WTException, PropertyVetoException, IllegalAccessException, InvocationTargetException {
        // Builds a new IconDelegate from the class alone; Windchill instead picks the delegate
        // registered for that class.
        return new IconDelegate(object.getClass());
    }

    public IconDelegate getIconDelegate(Class<?> type)
            throws WTException, PropertyVetoException, IllegalAccessException, InvocationTargetException {
        return new IconDelegate(type);
    }

    public static IconDelegate getIconDelegate(Persistable object) throws WTException {
        return new IconDelegate(object.getClass());
    }

    public static String getIconTooltip(IconDelegate delegate) throws WTException {
        return delegate == null ? null : delegate.getToolTip();
    }
}
