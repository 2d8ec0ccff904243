// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2.blackbox.neonbulb;

/** The engine's settings. */
public class EngineProperties {

    /** Whether engine requests and responses are traced (system property wpcfg.engine.trace). */
    public static boolean mTraceEngineRequestResponse = Boolean.getBoolean("wpcfg.engine.trace");

    private EngineProperties() {
    }
}
