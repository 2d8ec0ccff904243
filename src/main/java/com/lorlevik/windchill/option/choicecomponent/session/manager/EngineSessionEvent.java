package com.lorlevik.windchill.option.choicecomponent.session.manager;

import java.util.EventObject;

/**
 * The Class EngineSessionEvent is the event triggered by the EngineSessionManager
 * for added and removed engine sessions.
 */
public class EngineSessionEvent extends EventObject {
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    
    /** The engine session id. */
    private long engineSessionId;
    
    /** The flag to determine if this session is expired. */
    private boolean expired;
    
    /**
     * Instantiates a new engine session event.
     *
     * @param engineSessionId the engine session id
     */
    public EngineSessionEvent(long engineSessionId) {
        // Events built this way always report isExpired() as false.
        this(engineSessionId, false);
    }
    
    /**
     * Instantiates a new engine session event.
     *
     * @param engineSessionId the engine session id
     * @param expired indicates if the engine session has expired
     */
    public EngineSessionEvent(long engineSessionId, boolean expired) {
        // The id is autoboxed to a Long as the event source. getSource() therefore returns that
        // Long, not the session object.
        super(engineSessionId);
        this.engineSessionId = engineSessionId;
        this.expired = expired;
    }

    /**
     * Gets the engine session id.
     *
     * @return the engine session id
     */
    public long getEngineSessionId() {
        return engineSessionId;
    }
    
    /**
     * Indicates if the session is expired
     * @return true if the session is expired
     */
    public boolean isExpired() {
        return this.expired;
    }
}
