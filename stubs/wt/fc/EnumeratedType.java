// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;

import wt.util.WTInvalidParameterException;

/**
 * A value of a closed set of values, known by its internal value (also its toString()). A set is
 * either built by a subclass from constants, or read from a resource bundle by
 * {@link #instantiateSet}: every key of the bundle is a value (sorted by key), its text the display.
 */
public abstract class EnumeratedType implements Serializable, wt.util.LocalizableMessage {

    private static final long serialVersionUID = 1L;

    private String internalValue;
    private String display;
    private int order;
    private boolean defaultValue;

    protected EnumeratedType() {
    }

    protected EnumeratedType(String internalValue, String display, int order) {
        this.internalValue = internalValue;
        this.display = display;
        this.order = order;
    }

    protected static void validateFriendship(int value) throws IllegalAccessException {
        // any caller may build a value in this stand-in
    }

    /** Builds the values from the bundle's keys through the subclass's new&lt;Type&gt;(int) factory. */
    protected static EnumeratedType[] instantiateSet(Method factory, String resource, Locale locale) throws Throwable {
        List<EnumeratedType> values = new ArrayList<>();
        ResourceBundle bundle;
        try {
            bundle = locale == null ? ResourceBundle.getBundle(resource, Locale.ROOT) : ResourceBundle.getBundle(resource, locale);
        } catch (MissingResourceException e) {
            return new EnumeratedType[0];
        }
        int i = 0;
        for (String key : new TreeSet<>(bundle.keySet())) {
            EnumeratedType value = (EnumeratedType) factory.invoke(null, i);
            value.internalValue = key;
            value.display = bundle.getString(key);
            value.order = i;
            value.defaultValue = i == 0;
            values.add(value);
            i++;
        }
        return values.toArray(new EnumeratedType[0]);
    }

    protected static EnumeratedType toEnumeratedType(String s, EnumeratedType[] set) throws WTInvalidParameterException {
        for (EnumeratedType value : set) {
            if (value.internalValue.equals(s)) {
                return value;
            }
        }
        throw new WTInvalidParameterException("Not a value of this set: " + s);
    }

    protected static EnumeratedType defaultEnumeratedType(EnumeratedType[] set) {
        for (EnumeratedType value : set) {
            if (value.defaultValue) {
                return value;
            }
        }
        return set.length == 0 ? null : set[0];
    }

    /** The values of this value's set; subclasses that build their set from constants override it. */
    public EnumeratedType[] getValueSet() {
        return new EnumeratedType[] { this };
    }

    public String getStringValue() {
        return getClass().getName() + "." + internalValue;
    }

    public String getDisplay() {
        return display == null ? internalValue : display;
    }

    public String getDisplay(Locale locale) {
        return getDisplay();
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        return getDisplay(locale);
    }

    public int getOrder() {
        return order;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && internalValue != null
                && internalValue.equals(((EnumeratedType) o).internalValue);
    }

    @Override
    public int hashCode() {
        return internalValue == null ? 0 : internalValue.hashCode();
    }

    @Override
    public String toString() {
        return internalValue;
    }
}
