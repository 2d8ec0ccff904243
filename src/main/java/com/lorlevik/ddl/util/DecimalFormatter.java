package com.lorlevik.ddl.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Class <code>DecimalFormatter</code> formats numbers with a DecimalFormat pattern.
 */
public class DecimalFormatter
{
    /**
     * Formats a number with a DecimalFormat pattern (e.g. "#,##0.00") and the locale's
     * symbols for the decimal and grouping separators.
     * @param pattern the pattern, in its non-localized form
     * @param number the number, may be null
     * @param locale the locale, or null for the default locale
     * @return the formatted number, or null for null
     */
    public static String localizedFormat(String pattern, Number number, Locale locale)
    {
        if (number == null) return null;
        if (locale == null) locale = Locale.getDefault();

        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
        return df.format(number);
    }
}
