// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2;

import javax.servlet.http.HttpServletRequest;

/** A configurator session: its id and state, kept as a pseudo session of the web application. */
public class EngineSession {

    private final long sessionID;
    private XMLEngineState state;

    public EngineSession(long sessionID, XMLEngineState state) {
        this.sessionID = sessionID;
        this.state = state;
    }

    public long getSessionID() {
        return sessionID;
    }

    public XMLEngineState getState() {
        return state;
    }

    /** Ends the session: its state is dropped. */
    public void dispose(HttpServletRequest request) {
        state = null;
    }
}
