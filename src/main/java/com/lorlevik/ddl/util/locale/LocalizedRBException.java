package com.lorlevik.ddl.util.locale;

import java.util.Locale;

/**
 * A base class for an Exception that gets a localized message by locating the message text from a ResourceBundle and then
 * formatting the message using localized arguments.
 * <p>
 * This class depends on a ResourceBundle class containing a message with a localizable format syntax plus the data to fill in the
 * placeholders of the format. Subclasses supply the ResourceBundle class, the key of the message, and an array of arguments for
 * the format syntax.
 */
public abstract class LocalizedRBException extends LocalizedException {

    public abstract Class getResourceBaseClass();

    public abstract String getMsgKey();

    /**
     * The locale is passed so that subclasses can localize their arguments before they are
     * formatted.
     */
    public abstract Object[] getMsgArgs(Locale locale);

    /**
     * Return the localized message for the specified locale.
     */
    @Override
    public String getLocalizedMessage(final Locale theLocale) {
        // The message is rebuilt on every call and nothing is cached, so one exception can be
        // rendered in several locales.
        Class rbClass = getResourceBaseClass();
        String key = getMsgKey();
        Object[] args = getMsgArgs(theLocale);
        return LocalizedMessages.getLocalizedFormattedMessage(rbClass, theLocale, key, args);
    }

    /**
     * Return the unformatted localized message of the given key for the specified locale.
     */
    public String getLocalizedMessage(final Locale theLocale, final String key) {
        // No arguments are applied here, so placeholders such as {0} remain in the result.
        return LocalizedMessages.getLocalizedMessage(getResourceBaseClass(), theLocale, key);
    }
}
