/*
 * Checks message lookup and formatting against the project's resource bundles: a LocalizedMessages
 * bound to a bundle class, an exception built on LocalizedRBExceptionImpl, nested exceptions that
 * append their cause's message, and the ResourceHelper formatting helpers. The assertions show
 * that util2Resource.CLASS_NOT_FOUND and key "1" yield the same text, as do PROPERTYFILE_ERRORMSG
 * and key "0".
 */
package com.lorlevik.ddl.util.locale;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.util.util2Resource;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

class LocalizedMessagesTest {

    /**
     * Smallest concrete subclass: it passes its key and argument to the base constructor and names
     * the bundle class its messages are looked up in.
     */
    static class ClassMissing extends LocalizedRBExceptionImpl {
        ClassMissing(String className) {
            super(util2Resource.CLASS_NOT_FOUND, new Object[] { className });
        }

        @Override
        public Class getResourceBaseClass() {
            return util2Resource.class;
        }
    }

    @Test
    void messagesAndExceptionsAreFormattedFromTheProjectBundles() throws Exception {
        LocalizedMessages messages = new LocalizedMessages(util2Resource.class);
        // get returns the raw pattern with {0} left in place; format fills it.
        assertEquals("Class '{0}' was not found.", messages.get(Locale.UK, util2Resource.CLASS_NOT_FOUND));
        assertEquals("Class 'a.B' was not found.", messages.format(Locale.US, "1", new Object[] { "a.B" }));
        // An argument that is a LocalizedMessage is rendered by calling it with the formatting
        // locale, so Locale.UK appears as en_GB inside the text.
        LocalizedMessage inner = locale -> "<" + locale + ">";
        assertEquals("Class '<en_GB>' was not found.", messages.format(Locale.UK, "1", new Object[] { inner }));
        // A missing key raises MissingResourceException, and a class that is not a resource bundle
        // raises IllegalArgumentException.
        assertThrows(MissingResourceException.class, () -> messages.get("nope"));
        assertThrows(IllegalArgumentException.class, () -> LocalizedMessages.getLocalizedMessage(String.class, Locale.US, "1"));

        ClassMissing missing = new ClassMissing("x.Y");
        // getMessage fills the pattern with the constructor's argument, while
        // getLocalizedMessage(locale, key) returns the bare pattern for the key asked.
        assertEquals("Class 'x.Y' was not found.", missing.getMessage());
        assertEquals("Class '{0}' was not found.", missing.getLocalizedMessage(Locale.US, "1"));
        // verifyMsgKey returns quietly for a key the bundle has and throws
        // MissingResourceException otherwise.
        missing.verifyMsgKey("0");
        assertThrows(MissingResourceException.class, () -> missing.verifyMsgKey("nope"));

        // Built from a bundle name string; the cause's message follows the formatted text.
        NestedLocalizedRBException nested = new NestedLocalizedRBException(new IOException("disk full"),
                util2Resource.class.getName(), util2Resource.PROPERTYFILE_ERRORMSG, new Object[] { "a.properties" });
        assertEquals("Locale Specific property File a.properties Not found.  disk full", nested.getLocalizedMessage(Locale.US));
        // Built from a bundle class; a localized cause contributes its own formatted message.
        NestedLocalizedRBException outer = new NestedLocalizedRBException(missing, util2Resource.class, "0", new Object[] { "b" });
        assertEquals("Locale Specific property File b Not found.  Class 'x.Y' was not found.", outer.getMessage());
        // An unknown bundle name fails in the constructor with ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> new NestedLocalizedRBException(null, "no.Such", "0", null));

        ResourceHelper io = new ResourceHelper("com.lorlevik.ddl.util.io.ioResource");
        assertEquals("Ini file 'a.ini' was not found.", io.format("iniFileNotFound", "a.ini"));
        assertEquals("XML files (*.xml)", io.get(Locale.UK, "filter_desc"));
        // A quoted brace comes out as a literal brace while the apostrophe in it's is kept.
        assertEquals("{x} it's 5", ResourceHelper.formatLocalizedMessage("'{'x'}' it's {0}", new Object[] { 5 }));
        // With null arguments the pattern comes back unchanged.
        assertEquals("it's {0}", ResourceHelper.formatLocalizedMessage("it's {0}", null));
        // With a locale, numbers take that locale's separators, both for a bare {0} and for
        // {0,number}.
        assertEquals("1.234,5", ResourceHelper.formatLocalizedMessage("{0}", new Object[] { 1234.5 }, Locale.GERMANY));
        assertEquals("1.234.567", ResourceHelper.formatLocalizedMessage("{0,number}", new Object[] { 1234567 }, Locale.GERMANY));
    }
}
