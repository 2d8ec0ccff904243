package com.lorlevik.ddl.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class <code>StringParser</code> converts values to and from their display strings.
 */
public class StringParser
{
    /**
     * Formats a value for display in the given locale. Numbers use the locale's number format
     * with all their fraction digits, dates the locale's date and time format, and anything
     * else its toString().
     * @param value the value, may be null
     * @param locale the locale, or null for the default locale
     * @return the display string, or null for null
     */
    public static String format(Object value, Locale locale)
    {
        if (value == null) return null;
        if (locale == null) locale = Locale.getDefault();

        if (value instanceof Number)
        {
            NumberFormat nf = NumberFormat.getNumberInstance(locale);
            nf.setMaximumFractionDigits(340);
            // A float is widened through its own digits, so 0.1f shows as 0.1.
            if (value instanceof Float) value = Double.valueOf(value.toString());
            return nf.format(value);
        }
        if (value instanceof Date)
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format((Date)value);

        return value.toString();
    }
}
