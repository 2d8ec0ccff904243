package com.lorlevik.windchill.option.choicecomponent.session.manager;

/**
 * The Interface EngineSessionManager defines the service for storing and 
 * managing choice rules engine session data.
 */
public interface EngineSessionManager {
    
    /**
     * Adds the engine session data.
     *
     * @param engineSession the engine session object to be stored
     * @return the generated session id
     */
    long addEngineSession(Object engineSession);  
    
    /**
     * Gets the engine session.
     *
     * @param sessionId the session id
     * @return the engine session data
     */
    Object getEngineSession(long sessionId);
    
    /**
     * Removes the engine session data.
     *
     * @param sessionId the session id
     * @return the removed engine session data or null
     */
    Object removeEngineSession(long sessionId);  
    
    /**
     * Shutdown.
     */
    void shutdown();
}
