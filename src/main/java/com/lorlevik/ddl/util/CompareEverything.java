package com.lorlevik.ddl.util;

import java.text.Collator;
import java.util.Locale;

import com.lorlevik.ddl.util.compare.StringComparisonMaker;

/**
 * Class <code>CompareEverything</code> compares two values of any kind, e.g. two cells of a
 * table column.
 */
public class CompareEverything
{
    /**
     * @param a first value, may be null
     * @param b second value, may be null
     * @param locale the locale whose collation orders strings, or null for the default locale
     * @param columnClass the declared class of the values, or null
     * @return
     *         a negative number if a < b;
     *         a positive number if a > b;
     *         0 if a == b;
     *         null sorts before every other value.
     */
    public static int compare(Object a, Object b, Locale locale, Class columnClass)
    {
        if (a == null) return (b == null ? 0 : -1);
        if (b == null) return 1;

        // Strings follow the locale's collation.
        if (a instanceof String || b instanceof String || columnClass == String.class)
        {
            Collator collator = Collator.getInstance(locale != null ? locale : Locale.getDefault());
            return collator.compare(a.toString(), b.toString());
        }

        // Values of one Comparable class use their natural order.
        if (a instanceof Comparable && a.getClass().isInstance(b))
            return ((Comparable)a).compareTo(b);
        if (b instanceof Comparable && b.getClass().isInstance(a))
            return -((Comparable)b).compareTo(a);

        // Numbers of different classes are compared by value.
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());

        // Everything else is compared by its toString() value.
        return StringComparisonMaker.getComparisonMaker().compare(a, b);
    }
}
