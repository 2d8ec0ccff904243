/*
 * Looks up message text in the ResourceBundle family named by a class and formats it through
 * ResourceHelper. An instance binds one bundle class and takes its default locale from
 * LocaleUtil.getLocale(). The static methods take the class explicitly, and LocalizedRBException
 * calls them. Before substitution, any LocalizedMessage argument is rendered for the same locale.
 */
package com.lorlevik.ddl.util.locale;

import com.lorlevik.ddl.util.LocaleUtil;

import java.util.Arrays;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedMessages {

    private Class mResourceBaseClass;
    
    public LocalizedMessages(Class resourceBaseClass) {
        if (resourceBaseClass == null) {
            throw new IllegalArgumentException("The resourceBundleBaseClass cannot be null.");
        }
        mResourceBaseClass = resourceBaseClass;
    }

    public String get(String key) {
        return get(LocaleUtil.getLocale(), key);
    }

    public String get(Locale locale, String key) {
        return getLocalizedMessage(mResourceBaseClass, locale, key);
    }

    public String format(String key, Object[] args) {
        return format(LocaleUtil.getLocale(), key, args);
    }

    public String format(Locale locale, String key, Object[] args) {
        return getLocalizedFormattedMessage(mResourceBaseClass, locale, key, args);
    }

    /**
     * The class must be a ResourceBundle subclass, because its name becomes the base name for
     * ResourceBundle.getBundle. The loaded bundle is cast to ListResourceBundle, and getString
     * throws MissingResourceException for an absent key.
     */
    public static String getLocalizedMessage(final Class theResourceBaseClass, final Locale theLocale, final String theKey) {
        boolean bundleClassIsResourceBundle = ResourceBundle.class.isAssignableFrom(theResourceBaseClass);
        if (!bundleClassIsResourceBundle) {
            throw new IllegalArgumentException("Bad ResourceBundle class: " + theResourceBaseClass);
        } 
        return ((ListResourceBundle)ResourceBundle.getBundle(theResourceBaseClass.getName(), theLocale)).getString(theKey);
    }

    public static String getLocalizedFormattedMessage(final Class theResourceBaseClass, Locale locale, final String theKey,
        final Object[] theArgs) {
        String msFormatSyntax = null;

        msFormatSyntax = getLocalizedMessage(theResourceBaseClass, locale, theKey);

        if (msFormatSyntax == null) {
            System.out.println("Cannot find message with key \"" + theKey + "\" for locale " + locale + ". (will use default)");
            // The default locale is also used for the arguments and the formatting below
            locale = Locale.ENGLISH;
            msFormatSyntax = getLocalizedMessage(theResourceBaseClass, locale, theKey);
            if (msFormatSyntax == null) {
                throw new MissingResourceException("Cannot find message with key \"" + theKey + "\" for locale " + locale,
                    theResourceBaseClass.getName(), theKey);
            }
        }

        // When the arguments are null or empty, the bundle text is returned unformatted, so
        // placeholders and quotes stay exactly as stored.
        if (theArgs != null && theArgs.length > 0) {
            int argCount = theArgs.length;
            Object[] localizedArgs = new Object[argCount];
            for (int argNdx = 0; argNdx < argCount; ++argNdx) {
                Object arg = theArgs[argNdx];
                // Each argument becomes a String before formatting. LocalizedMessage values are
                // rendered in the chosen locale, and other non-null objects use toString, while
                // Strings and nulls pass through unchanged. As a result, MessageFormat applies no
                // number formatting: 1234 appears as 1234, not 1,234.
                if (arg instanceof LocalizedMessage) {
                    arg = ((LocalizedMessage)arg).getLocalizedMessage(locale);
                }
                else if (!(arg instanceof String) && arg != null) {
                    arg = arg.toString();
                }
                localizedArgs[argNdx] = arg;
            }
            // A malformed pattern raises IllegalArgumentException; it is logged together with the
            // converted arguments and then rethrown.
            try {
                msFormatSyntax = ResourceHelper.formatLocalizedMessage(msFormatSyntax, localizedArgs, locale);
            }
            catch (IllegalArgumentException ex) {
                System.err.println("Error formatting localized text [" + msFormatSyntax + "] args: " + Arrays.toString(localizedArgs));
                throw ex;
            }
        }

        return msFormatSyntax;
    }
}
