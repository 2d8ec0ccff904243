package com.lorlevik.ddl.util;

import java.util.Locale;

/**
 * Locale helpers: the current user's locale, and the languages the project's bundles support.
 */
public class LocaleUtil {

    /** Languages for which the project ships bundles. */
    private static final String[] SUPPORTED_LANGUAGES = { "en" };

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Turns an accept-language value such as "en-us" into the Java form "en_US". */
    public static String normalizeLocale(String locale) {
        String[] parts = locale.trim().replace('-', '_').split("_", 3);
        StringBuilder result = new StringBuilder(parts[0].toLowerCase(Locale.ROOT));
        if (parts.length > 1) {
            result.append('_').append(parts[1].toUpperCase(Locale.ROOT));
        }
        if (parts.length > 2) {
            result.append('_').append(parts[2]);
        }
        return result.toString();
    }

    public static Locale parseLocale(String locale) {
        String[] parts = normalizeLocale(locale).split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public static boolean isSupportedLocale(String locale) {
        return getSupportedLanguageForLocale(locale) != null;
    }

    /** The supported language of the locale, or null when the project has no bundles for it. */
    public static String getSupportedLanguageForLocale(String locale) {
        String language = parseLocale(locale).getLanguage();
        for (String supported : SUPPORTED_LANGUAGES) {
            if (supported.equals(language)) {
                return supported;
            }
        }
        return null;
    }

    public static String getMostPreferredLanguage() {
        String language = getSupportedLanguageForLocale(getLocale().toString());
        return language != null ? language : SUPPORTED_LANGUAGES[0];
    }
}
