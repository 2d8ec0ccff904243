/*
 * Checks that WTSoftwareBuild reports the release id from the wt.installed.assembly.pdml system
 * property, gives "unknown" while the property is unset, and keeps a value once it has been read.
 */
package com.lorlevik.ddl.wtutil;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class WTSoftwareBuildTest {

    @Test
    void releaseIdOfThePdmlAssemblyElseUnknown() throws Exception {
        // Forget a release id that another test read already.
        Field cached = WTSoftwareBuild.class.getDeclaredField("pdmLinkId");
        cached.setAccessible(true);
        // Setting the static field to null, with no instance, clears any id left cached by an
        // earlier test; without this the first assertion could see that stale value.
        cached.set(null, null);
        try {
            // The next call still reads the property, so the "unknown" fallback is not what gets
            // kept.
            assertEquals("unknown", WTSoftwareBuild.getReleaseIdString());

            System.setProperty("wt.installed.assembly.pdml", "10.2.0.0");
            assertEquals("10.2.0.0", WTSoftwareBuild.getReleaseIdString());

            // Kept once read.
            System.clearProperty("wt.installed.assembly.pdml");
            assertEquals("10.2.0.0", WTSoftwareBuild.getReleaseIdString());
        } finally {
            // Clearing the property again in finally keeps it from leaking into other tests when
            // an assertion fails.
            System.clearProperty("wt.installed.assembly.pdml");
        }
    }
}
