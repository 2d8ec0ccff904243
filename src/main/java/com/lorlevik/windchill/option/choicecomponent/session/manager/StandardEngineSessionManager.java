package com.lorlevik.windchill.option.choicecomponent.session.manager;

import com.lorlevik.ddl.util.cache.StandardCache;

import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTProperties;

/**
 * The Class StandardEngineSessionManager provides the StandardCache implementation
 * for managing choice rules engine session data. 
 */
public class StandardEngineSessionManager implements EngineSessionManager {
    
    /** The Constant MILLISECONDS_PER_MINUTE. */
    private static final int MILLISECONDS_PER_MINUTE = 1000 * 60;
    
    /** The Constant DEFAULT_CACHE_SIZE. */
    private static final int DEFAULT_CACHE_SIZE = 512;
    
    /** The Constant DEFAULT_CLEANSER_DELAY. */
    private static final int DEFAULT_CLEANSER_DELAY = 60;
    
    /** The Constant DEFAULT_KEEP_ALIVE_LIMIT. */
    private static final int DEFAULT_KEEP_ALIVE_LIMIT = 120;
    
    /** The Constant DEFAULT_SHRINKING_FACTOR. */
    private static final double DEFAULT_SHRINKING_FACTOR = -1.0d;
    
    /** The Constant CACHE_SIZE_KEY. */
    private static final String CACHE_SIZE_KEY = "com.lorlevik.windchill.option.cache.size";
    
    /** The Constant CLEANSER_DELAY_KEY. */
    private static final String CLEANSER_DELAY_KEY = "com.lorlevik.windchill.option.cleanser.delay";
    
    /** The Constant KEEP_ALIVE_LIMIT_KEY. */
    private static final String KEEP_ALIVE_LIMIT_KEY = "com.lorlevik.windchill.option.keep.alive.limit";
    
    /** The Constant SHRINKING_FACTOR_KEY. */
    private static final String SHRINKING_FACTOR_KEY = "com.lorlevik.windchill.option.cache.shrinking.factor";
	
    /** The Constant logger. */
	private static final Logger logger = LogR.getLogger(StandardEngineSessionManager.class.getName());

    /** The session manager instance. */
    private static StandardEngineSessionManager sessionManager = null;
    
    /** The underlying cache. */
    private StandardCache cache;
    
    /** The random id generator. */
    private Random idGenerator;    
    
    /**
     * Instantiates a new standard engine session manager with an empty cache.
     */
    private StandardEngineSessionManager() {
        // The cache must exist before any id is drawn, since generateSessionId probes it for
        // collisions.
        initializeCache();
        // SecureRandom keeps ids hard to predict, because they act as session handles.
        idGenerator = new SecureRandom();
    }
    
    /**
     * Gets an instance of the standard engine session manager.
     *
     * @return the engine session manager
     */
    public static synchronized StandardEngineSessionManager getEngineSessionManager() {
        // Created on the first call and returned on every later one.
        if ( sessionManager == null ) {
            sessionManager = new StandardEngineSessionManager();
        }
        return sessionManager;
    }

    /* (non-Javadoc)
     * @see com.lorlevik.windchill.option.choicecomponent.session.manager.EngineSessionManager#addEngineSession(java.lang.Object)
     */
    @Override
    public long addEngineSession(Object engineSession) {
        long sessionId = generateSessionId();
        // Stored before the listener is told, so sessionAdded can already look the session up by
        // its id.
        cache.put(sessionId, engineSession);
        notifyListener(engineSession, sessionId, true);
        return sessionId;
    }

    /* (non-Javadoc)
     * @see com.lorlevik.windchill.option.choicecomponent.session.manager.EngineSessionManager#getEngineSession(long)
     */
    @Override
    public Object getEngineSession(long sessionId) {
        return cache.get(sessionId);
    }

    /* (non-Javadoc)
     * @see com.lorlevik.windchill.option.choicecomponent.session.manager.EngineSessionManager#removeEngineSession(long)
     */
    @Override
    public Object removeEngineSession(long sessionId) {
    	// The listener is told after removal, and only if the removed value implements
    	// EngineSessionListener. An unknown id yields null and no callback.
    	Object engineSession = cache.remove(sessionId);
        notifyListener(engineSession, sessionId, false);
        return engineSession;
    }

    /* (non-Javadoc)
     * @see com.lorlevik.windchill.option.choicecomponent.session.manager.EngineSessionManager#shutdown()
     */
    @Override
    public void shutdown() {
        // Each key goes through removeEngineSession so listeners get sessionRemoved before the
        // cache is destroyed. Keys are Long because put autoboxes the long id.
        Object[] keys = cache.getAllKeys();
        if (keys != null) {
        	for(Object key : keys) {
        		removeEngineSession((Long)key);
        	}
        }
        cache.destroy();
    }

    /**
     * Notify listener.
     *
     * @param engineSession the engine session
     * @param sessionId the session id
     * @param added the added
     */
    private void notifyListener(Object engineSession, long sessionId,
            boolean added) {
        if (engineSession instanceof EngineSessionListener) {
            EngineSessionListener listener = (EngineSessionListener) engineSession;
            // Removal events are also built with expired false, including those sent during
            // shutdown.
            EngineSessionEvent event = new EngineSessionEvent(sessionId);
            if ( added ) {
                listener.sessionAdded(event);
            } else {
                listener.sessionRemoved(event);
            }
        }
    }
    
    /**
     * Initialize cache.
     */
    private synchronized void initializeCache() {
        // If local properties cannot be read, properties stays null and every setting uses its
        // default.
        WTProperties properties = null;
        try {
            properties = WTProperties.getLocalProperties();
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.debug(t.getMessage());
            }
        }
        int maxSize = getIntProperty(CACHE_SIZE_KEY, DEFAULT_CACHE_SIZE, properties  );
        int cleanserDelay = getIntProperty( CLEANSER_DELAY_KEY, DEFAULT_CLEANSER_DELAY, properties  );
        int keepAliveLimit = getIntProperty( KEEP_ALIVE_LIMIT_KEY, DEFAULT_KEEP_ALIVE_LIMIT, properties  );
        double shrinkingFactor = getDoubleProperty( SHRINKING_FACTOR_KEY, DEFAULT_SHRINKING_FACTOR, properties  );
        if (logger.isDebugEnabled()) {
            logger.debug("Engine session max cache size: " + maxSize);
            logger.debug("Engine session max cache cleanser delay: " + cleanserDelay);
            logger.debug("Engine session max cache keep alive limit: " + keepAliveLimit);
            logger.debug("Engine session max cache shrinking factor: " + shrinkingFactor);
        }
        // Settings are read in minutes and converted to milliseconds. The default 60 becomes
        // 3,600,000 and 120 becomes 7,200,000. A value above 35,791 minutes exceeds int range
        // after this multiplication.
        cleanserDelay *= MILLISECONDS_PER_MINUTE;
        keepAliveLimit *= MILLISECONDS_PER_MINUTE;
        cache = new StandardCache(maxSize, cleanserDelay, keepAliveLimit, shrinkingFactor );
    }
    
    /**
     * Gets the int property.
     *
     * @param key the key
     * @param defaultValue the default value
     * @param properties the properties
     * @return the int property
     */
    private static int getIntProperty( String key, int defaultValue, Properties properties ) {
        // A missing, blank or unparsable value keeps the default. Parse failures are logged only
        // at debug level.
        int result = defaultValue;
        String value = getProperty( key, properties );
        if ( value != null ) {
            try {
                result = Integer.parseInt( value );
            } catch(NumberFormatException nfe) {
                logParsingException( key, value, nfe );
            }
        }
        return result;
    }
    
    /**
     * Gets the double property.
     *
     * @param key the key
     * @param defaultValue the default value
     * @param properties the properties
     * @return the double property
     */
    private static double getDoubleProperty( String key, double defaultValue, Properties properties ) {
        double result = defaultValue;
        String value = getProperty( key, properties );
        if ( value != null ) {
            try {
                result = Double.parseDouble( value );
            } catch(NumberFormatException nfe) {
                logParsingException( key, value, nfe );
            }
        }
        return result;
    }
    
    /**
     * Log parsing exception.
     *
     * @param key the key
     * @param value the value
     * @param nfe the nfe
     */
    private static void logParsingException( String key, String value, NumberFormatException nfe ) {
        if (logger.isDebugEnabled()) {
            String msg = "Error parsing property " + key + " with value " + value + ": " + nfe.getMessage(); 
            logger.debug( msg );
        }
    }    

    /**
     * Gets the property.
     *
     * @param key the key
     * @param properties the properties
     * @return the trimmed property, or null if missing or blank
     */
    private static String getProperty( String key, Properties properties ) {
        // The value is trimmed, and blank text comes back as null so callers fall back to their
        // default.
        String value = null;
        if ( properties != null ) {
            value = properties.getProperty( key );
            if ( value != null ) {
                value = value.trim();
                if ( value.length() > 0 ) {
                    value = value.trim();
                } else {
                    value = null;
                }
            }
        }
        return value;
    }
    
    /**
     * Generate session id.
     *
     * @return the generated session id, or 0 if no unused id was found
     */
    private long generateSessionId() {
        long sessionId = 0;
        // Tries at most 100 random ids and takes the first one with no cache entry. The loop runs
        // while sessionId is 0, so a drawn 0 is never accepted; 0 is returned only when every try
        // fails.
        for ( int i = 0; i < 100 && sessionId == 0; i++ ) {
            long id = idGenerator.nextLong();
            // A last access time of -1 is taken to mean no entry. Long.valueOf matches the boxed
            // key type used by put.
            if ( cache.getLastAccessTime(Long.valueOf(id)) == -1 ) {
                sessionId = id;
            }
        }
        return sessionId;
    }

}
