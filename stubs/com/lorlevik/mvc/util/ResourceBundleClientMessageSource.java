// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import wt.session.SessionHelper;
import wt.util.WTException;

/** Texts of a resource bundle (by class name), in the session locale unless one is given; a missing key gives the key. */
public class ResourceBundleClientMessageSource implements ClientMessageSource {

    private final String resource;

    public ResourceBundleClientMessageSource(String resource) {
        this.resource = resource;
    }

    @Override
    public String getMessage(String key) {
        Locale locale;
        try {
            locale = SessionHelper.getLocale();
        } catch (WTException e) {
            locale = Locale.getDefault();
        }
        return getMessage(key, null, locale);
    }

    @Override
    public String getMessage(String key, Object[] arguments, Locale locale) {
        String text;
        try {
            text = ResourceBundle.getBundle(resource, locale == null ? Locale.getDefault() : locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return arguments == null ? text : MessageFormat.format(text, arguments);
    }
}
