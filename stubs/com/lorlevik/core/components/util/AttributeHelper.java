// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.util;

import java.lang.reflect.Method;
import java.util.Map;

import com.lorlevik.core.components.factory.CloneDatum;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.netmarkets.model.NmOid;

import wt.fc.WTReference;
import wt.util.LocalizableMessage;

/** Reads attribute values of row objects and gives their text. */
public class AttributeHelper {

    protected AttributeHelper() {
    }

    /** The text of a value: a message in the default locale, a reference's object, else toString. */
    public static String getStringValue(Object value, String format, Object attributeSummary) {
        if (value == null) {
            return null;
        }
        if (value instanceof LocalizableMessage) {
            return ((LocalizableMessage) value).getLocalizedMessage(java.util.Locale.getDefault());
        }
        return String.valueOf(value);
    }

    /**
     * The value of an attribute path ({@code name}, {@code master.name}, {@code a>b}) of an
     * object: each step is a getter (getX or isX), a map entry or a type instance attribute; an
     * NmOid or reference that has no such getter is read through its object, a save-as copy through
     * its new object. Null when a step is missing.
     */
    public static Object getAttributeValue(Object datum, String path) {
        Object current = datum;
        for (String step : path.split("[.>]")) {
            if (current == null) {
                return null;
            }
            current = step(current, step);
        }
        return current;
    }

    private static Object step(Object object, String attribute) {
        if (object instanceof Map) {
            return ((Map<?, ?>) object).get(attribute);
        }
        if (object instanceof TypeInstance) {
            return ((TypeInstance) object).get(new AttributeTypeIdentifier(attribute, null));
        }
        Method getter = getter(object.getClass(), attribute);
        if (getter == null) {
            if (object instanceof NmOid && ((NmOid) object).getWtRef() != null) {
                return step(((NmOid) object).getRefObject(), attribute);
            }
            if (object instanceof WTReference) {
                return step(((WTReference) object).getObject(), attribute);
            }
            if (object instanceof CloneDatum) {
                return step(((CloneDatum) object).getTypeInstance(), attribute);
            }
            return null;
        }
        try {
            getter.setAccessible(true);
            return getter.invoke(object);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Method getter(Class<?> type, String attribute) {
        String suffix = Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
        for (String name : new String[] { "get" + suffix, "is" + suffix }) {
            try {
                return type.getMethod(name);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        // a field named the<Name> (thePersistInfo) has the getter get<Name>
        return attribute.startsWith("the") && attribute.length() > 3 ? getter(type, attribute.substring(3)) : null;
    }
}
