package com.lorlevik.windchill.option.choicecomponent.session.manager;

import java.util.EventListener;

/**
 * The listener interface for receiving engine session events.
 * An engine session object stored in the EngineSessionManager that
 * implements this interface is notified when it is added to or
 * removed from the manager.
 *
 * @see EngineSessionEvent
 */
public interface EngineSessionListener extends EventListener {
    
    /**
     * Session added.
     *
     * @param event the event
     */
    void sessionAdded(EngineSessionEvent event);
    
    /**
     * Session removed.
     *
     * @param event the event
     */
    void sessionRemoved(EngineSessionEvent event);    
    
}
