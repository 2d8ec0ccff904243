// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.common;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import wt.units.FloatingPointWithUnits;
import wt.util.WTException;

/** Reads and writes typed values as text in a locale. */
public class DataTypesUtility {

    protected DataTypesUtility() {
    }

    /** A number, optionally followed by its unit ("12.5 mm"). */
    public static FloatingPointWithUnits toFloatingPointWithUnits(String text, Locale locale) throws WTException {
        String s = text.trim();
        int space = s.indexOf(' ');
        return toFloatingPointWithUnits(space < 0 ? s : s.substring(0, space), space < 0 ? null : s.substring(space + 1).trim(), locale);
    }

    public static FloatingPointWithUnits toFloatingPointWithUnits(String number, String units, Locale locale) throws WTException {
        try {
            Number n = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale).parse(number.trim());
            return new FloatingPointWithUnits(n.doubleValue(), units == null || units.isEmpty() ? null : units);
        } catch (ParseException e) {
            throw new WTException(e, "Not a number: " + number);
        }
    }

    public static String toString(FloatingPointWithUnits value, String units, Locale locale) {
        String number = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale).format(value.getValue());
        return units == null || units.isEmpty() ? number : number + " " + units;
    }

    public static Timestamp toTimestamp(String text, String pattern, Locale locale) throws WTException {
        try {
            return new Timestamp(new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale).parse(text.trim()).getTime());
        } catch (ParseException e) {
            throw new WTException(e, "Not a date (" + pattern + "): " + text);
        }
    }

    public static String toString(Timestamp time, String pattern, Locale locale) {
        return time == null ? null : new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale).format(time);
    }
}
