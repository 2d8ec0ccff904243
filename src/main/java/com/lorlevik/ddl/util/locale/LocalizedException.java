package com.lorlevik.ddl.util.locale;

import com.lorlevik.ddl.util.LocaleUtil;

/**
 * The abstract base class for Exceptions with messages that require localization. 
 * It defines the common methods to support the display of localized messages.
 */
public abstract class LocalizedException extends java.lang.Exception implements LocalizedMessage {

    /**
     * Uses the locale from LocaleUtil. Subclasses supply the text through
     * getLocalizedMessage(Locale).
     */
    @Override
    public String getLocalizedMessage() {
        return getLocalizedMessage(LocaleUtil.getLocale());
    }
    
    /**
     * getMessage delegates here, so an override of getLocalizedMessage() must not call getMessage.
     */
    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }
}
