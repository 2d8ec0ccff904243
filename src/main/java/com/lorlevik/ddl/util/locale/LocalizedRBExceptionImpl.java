/*
 * Stores the message key and the raw arguments for a LocalizedRBException, while subclasses still
 * supply the bundle class. The same arguments are returned for every locale, and LocalizedMessages
 * localizes them during formatting.
 */
package com.lorlevik.ddl.util.locale;

import java.util.Locale;
import java.util.MissingResourceException;

public abstract class LocalizedRBExceptionImpl extends LocalizedRBException {

    protected String mRbMsgKey;
    protected Object[] mMsgArguments;

    public LocalizedRBExceptionImpl(final String theRbMsgKey, final Object[] theMsgArguments) {
        this.mRbMsgKey = theRbMsgKey;
        this.mMsgArguments = theMsgArguments;
    }

    @Override
    public Object[] getMsgArgs(final Locale locale) {
        // The localization is only on the specified resource class and key  
        return mMsgArguments;
    }

    @Override
    public String getMsgKey() {
        return mRbMsgKey;
    }
    
    /**
     * Checks msgKey against the bundle for the JVM default locale, not LocaleUtil's. An absent key
     * surfaces as a MissingResourceException.
     */
    public void verifyMsgKey(String msgKey) {
        String rbMsg = LocalizedMessages.getLocalizedMessage(getResourceBaseClass(), Locale.getDefault(), msgKey);
        if (rbMsg == null) {
            String className = getResourceBaseClass().getName();
            throw new MissingResourceException("The key \"" + msgKey + "\" is missed from resource bundle: " + className, className, msgKey);
        }    
    }

}
