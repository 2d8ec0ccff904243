/*
 * A localized exception that carries a nested Throwable and a bundle class of its own, and appends
 * the nested throwable's message to its own text. The string constructor resolves the class with
 * Class.forName, so an unknown name fails with ClassNotFoundException before any state is set.
 * Both getLocalizedMessage forms build the base text through LocalizedRBException and then pass it
 * through appendNestedMessage.
 */
package com.lorlevik.ddl.util.locale;

import java.util.Locale;

import wt.util.LocalizableMessage;

public class NestedLocalizedRBException extends LocalizedRBExceptionImpl {

    private Throwable nested;
    private Class rbClass;

    public NestedLocalizedRBException(final Throwable theNestedThrowable, final String theRbClassName, final String theRbMsgKey,
        final Object[] theMsgArguments) throws ClassNotFoundException {
        this(theNestedThrowable, Class.forName(theRbClassName), theRbMsgKey, theMsgArguments);
    }

    public NestedLocalizedRBException(final Throwable theNestedThrowable, final Class theRbClassName, final String theRbMsgKey,
        final Object[] theMsgArguments) {
        super(theRbMsgKey, theMsgArguments);
        setNested(theNestedThrowable);
        setResourceBaseClass(theRbClassName);
    }

    public void setNested(final Throwable theNestedThrowable) {
        this.nested = theNestedThrowable;
    }

    public Throwable getNested() {
        return nested;
    }

    public void setResourceBaseClass(Class theRbClassName) {
        this.rbClass = theRbClassName;
    }

    @Override
    public Class getResourceBaseClass() {
        return rbClass;
    }

    @Override
    public String getLocalizedMessage(final Locale theLocale) {
        String superMessage = super.getLocalizedMessage(theLocale);
        return appendNestedMessage(superMessage, theLocale);
    }

    @Override
    public String getLocalizedMessage(final Locale theLocale, final String key) {
        String superMessage = super.getLocalizedMessage(theLocale, key);
        return appendNestedMessage(superMessage, theLocale);
    }

    /**
     * A nested LocalizableMessage is rendered in the same locale, while other throwables use their
     * own getLocalizedMessage. Null or empty nested text adds nothing; otherwise two spaces join
     * the parts, e.g. base text "Ini file 'a.ini' was not found." and nested text "x" give "Ini
     * file 'a.ini' was not found.  x".
     */
    private String appendNestedMessage(final String msg, final Locale theLocale) {
        String message = msg;
        Throwable nestedThrowable = getNested();
        if (nestedThrowable != null) {
            String nestedMessage = null;
            if (nestedThrowable instanceof LocalizableMessage) {
                nestedMessage = ((LocalizableMessage)nestedThrowable).getLocalizedMessage(theLocale);
            }
            else {
                nestedMessage = nestedThrowable.getLocalizedMessage();
            }
            if (nestedMessage != null && nestedMessage.length() > 0) {
                message = message + "  " + nestedMessage;
            }
        }
        return message;
    }

}
