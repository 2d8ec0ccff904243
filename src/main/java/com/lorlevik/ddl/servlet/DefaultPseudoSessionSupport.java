package com.lorlevik.ddl.servlet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.servlet.GenericServlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Use Support objects to manage per user data between HTTP requests.
 *
 * By default, pseudo-sessions will be associated with all real sessions, and hence vice versa.
 * <p>
 * To avoid creating real sessions, set the parameter passed in to the constructor to {@code false}.
 * <p>
 * To ensure that each instance sees a consistent set of session IDs, each instance should use the
 * same random number generator seed. The constructors without a seed use an unpredictable generator.
 */
public class DefaultPseudoSessionSupport implements PseudoSessionSupport, Runnable, Serializable {

  /** A pseudo-session value wrapper class to ensure last-accessed time reflects last access. **/
  protected static class AccessStampedValue {

    /** The ID associated with this pseudo-session. **/
    Long key;

    /** ID of the real session with which this pseudo-session was created. **/
    String realSessionId;

    /** Client-defined value stored as a pseudo-session. **/
    Object value;

    /**
     * Time (ms) since Jan 1st, 1970 of the last access to this session.
     **/
    long lastAccessed;

    /** Creates a new instance. **/
    public AccessStampedValue(Long key, String realSessionId, Object value) {
      this.key = key;
      this.realSessionId = realSessionId;
      this.value = value;
      this.lastAccessed = System.currentTimeMillis();
    }

    public Long getKey() {
      return key;
    }

    public String getRealSessionId() {
      return realSessionId;
    }

    /**
     * Returns the session value and registers the current time as the time of last access.
     *
     * @return The stored value
     */
    public synchronized Object getValue() {
      lastAccessed = System.currentTimeMillis();
      return value;
    }

    /** Returns the ms since Jan 1st, 1970 of the last access to this session. */
    public synchronized long getLastAccessed() {
      return lastAccessed;
    }
  }

  /**
   * Default limit on the number of pseudo-sessions that may be active at any one time. Once this
   * limit is reached, no new sessions will be created.
   **/
  protected int maxPseudoSessions = 1000;

  /**
   * Default limit on the number of pseudo-sessions that may be associated with any one real
   * session. Once this limit is reached, the pseudo-session least-recently accessed will be
   * removed.
   **/
  protected int maxPseudoSessionsPerSession = 10;

  /** The max number of attempts to find a non-existent session number. **/
  protected int maxAttempts = 100;

  /**
   * The interval at which pseudo-sessions are checked for expiration in {@code cleanup()}.
   */
  protected int cleanserDelay = 5 * 60 * 1000; // 5 minutes

  /**
   * The number of milliseconds for which a pseudo-session will be kept alive since it was last
   * accessed. Defaults to one hour.
   **/
  protected int keepAliveLimit = 60 * 60 * 1000;

  /** Real data-storing structure. Indexed by pseudo-session ID. **/
  protected Hashtable<Long, AccessStampedValue> pseudoSessions;

  /** Whether we should create real sessions. **/
  protected boolean createRealSessions;

  /** The random number generator used to assign pseudo-session IDs. **/
  protected Random idGenerator;

  // The thread that will offer regular sessions clean-up.
  protected transient Thread cleaningThread;
  private boolean stop;

  public final static String BEAN_NAME = DefaultPseudoSessionSupport.class.getName();

  public static DefaultPseudoSessionSupport get(GenericServlet servlet) {
    return get(servlet.getServletContext());
  }

  public static DefaultPseudoSessionSupport get(ServletContext servletContext) {
    Object o = null;
    o = servletContext.getAttribute(BEAN_NAME);
    DefaultPseudoSessionSupport psSupport = null;
    if (o != null && o.getClass().getClassLoader() == DefaultPseudoSessionSupport.class.getClassLoader()) {
      psSupport = (DefaultPseudoSessionSupport) o;
    } else {
      psSupport = new DefaultPseudoSessionSupport();
      servletContext.setAttribute(BEAN_NAME, psSupport);
    }
    return psSupport;
  }

  public static DefaultPseudoSessionSupport get(HttpServlet servlet) {
    return get(servlet.getServletContext());
  }

  /**
   * Creates a new instance with an unpredictable generator, limit of 1000 pseudo-sessions in total,
   * a limit of 10 pseudo-sessions per real session, 100 assignment attempts and a cleaner delay of 5
   * minutes.
   */
  public DefaultPseudoSessionSupport() {
    this(true);
  }

  /**
   * Creates a new instance with an unpredictable generator, limit of 1000 pseudo-sessions in total,
   * a limit of 10 pseudo-sessions per real session, 100 assignment attempts and a cleaner delay of 5
   * minutes.
   *
   * @param createRealSessions if {@code true}, create real sessions when executing
   *        {@code addPseudoSession()}, and associate pseudo-sessions with real sessions
   */
  public DefaultPseudoSessionSupport(boolean createRealSessions) {
    this(createRealSessions, 8031999);
    this.idGenerator = new SecureRandom();
  }

  /**
   * Creates a new instance with a given seed, limit of 1000 pseudo-sessions in total, a limit of 10
   * pseudo-sessions per real session, 100 assignment attempts and a cleaner delay of 5 minutes.
   *
   * @param createRealSessions if true, create real sessions when executing
   *        {@code addPseudoSession()}, and associate pseudo-sessions with real sessions
   * @param seed the seed used to contruct the java.util.Random instance - the parameter passed to
   *        its long constructor.
   */
  public DefaultPseudoSessionSupport(boolean createRealSessions, long seed) {
    this.createRealSessions = createRealSessions;
    this.pseudoSessions = new Hashtable<Long, AccessStampedValue>();
    this.idGenerator = new Random(seed);
    this.cleaningThread = null;

    readTimingProperties();
  }

  /**
   * Creates a new instance with the given parameters.
   *
   * @param createRealSessions if {@code true}, create real sessions when executing
   *        {@code addPseudoSession()}, and associate pseudo-sessions with real sessions
   * @param maxPseudoSessions the maximum number of allowed pseudo-sessions
   * @param maxPseudoSessionsPerSession the maximum number of allowed pseudo-sessions to associate
   *        with a real session
   * @param maxAttempts the maximum number of attempts to find an unused ID
   * @param cleanserDelay the interval in milliseconds between runs of the cleaning thread
   * @param keepAliveLimit the number of milliseconds for which a pseudo-session will be kept alive
   *        since it was last accessed
   */
  public DefaultPseudoSessionSupport(boolean createRealSessions, int maxPseudoSessions,
      int maxPseudoSessionsPerSession, int maxAttempts, int cleanserDelay, int keepAliveLimit) {
    this(createRealSessions);
    this.maxPseudoSessions = maxPseudoSessions;
    this.maxPseudoSessionsPerSession = maxPseudoSessionsPerSession;
    this.maxAttempts = maxAttempts;
    this.cleanserDelay = cleanserDelay;
    this.keepAliveLimit = keepAliveLimit;
  }

  /*
   * See interface.
   */
  @Override
  public long getPseudoSessionId(HttpServletRequest request, String sessionFieldName) {
    String suggestedIdValue = request.getParameter(sessionFieldName);

    if (suggestedIdValue == null) {
      return INVALID_SESSION_ID;
    }

    try {
      return Long.parseLong(suggestedIdValue);
    } catch (NumberFormatException nfe) {
      // Just ignore request to use invalid ID.
    }
    return INVALID_SESSION_ID;
  }

  /**
   * Generates a session ID which does not correspond to an active session. This method will be
   * called within this class and may be called by subclasses needing to generate IDs.
   *
   * @return an unused ID if one can be found, -1 otherwise
   */
  @Override
  public long generateSessionId() {
    long result = INVALID_SESSION_ID;
    long testId = -1;
    for (int i = 0; (i < maxAttempts) && (result == INVALID_SESSION_ID); i++) {
      testId = idGenerator.nextLong();
      if (pseudoSessions.get(testId) == null) {
        result = testId;
      }
    }
    return result;
  }

  /** Adds a pseudo-session with an indeterminate value. **/
  public synchronized long addPseudoSession(HttpServletRequest request) {
    return addPseudoSession(request, Boolean.TRUE);
  }

  /*
   * See interface.
   */
  @Override
  public synchronized long addPseudoSession(HttpServletRequest request, Object value) {
    return addPseudoSession(request, value, INVALID_SESSION_ID);
  }

  @Override
  public synchronized long addPseudoSession(HttpServletRequest request, Object value, long requestedSessionId) {
    if ((requestedSessionId != INVALID_SESSION_ID) && (value instanceof Boolean)) {
      throw new RuntimeException("Unsupported type of pseudoSession object (Boolean)!");
    }

    HttpSession session = request.getSession(createRealSessions);
    String sessionId = (session == null ? null : session.getId());

    // If there's a real session then clean up but don't cause extra real sessions if there were
    // none before.
    if ((sessionId != null) || (pseudoSessions.size() >= maxPseudoSessions)) {
      cleanup(sessionId);

      if (pseudoSessions.size() >= maxPseudoSessions) {
        return INVALID_SESSION_ID;
      }
    }

    long result = INVALID_SESSION_ID;
    Long idKey = null;

    if (requestedSessionId != INVALID_SESSION_ID) {
      /*
       * We were passed an ID to use so we'll use it if we don't have an active session with that
       * ID.
       */
      idKey = Long.valueOf(requestedSessionId);
      AccessStampedValue origData = pseudoSessions.get(idKey);

      if (origData == null) {
        // Okay to use it.
        result = requestedSessionId;
      } else {
        if (origData.getValue() instanceof Boolean) {
          // Permission granted.
          result = requestedSessionId;
        } else {
          // Use a new ID instead.
          idKey = null;
        }
      }
    }

    if (idKey == null) {
      result = generateSessionId();

      if (result == INVALID_SESSION_ID) {
        return result;
      } else {
        idKey = Long.valueOf(result);
      }
    }

    pseudoSessions.put(idKey, new AccessStampedValue(idKey, sessionId, value));

    if (value instanceof PseudoSessionBindingListener) {
      ((PseudoSessionBindingListener) value).valueBound(new PseudoSessionBindingEvent(result));
    }

    ensureCleaningThread();

    return result;
  }

  /*
   * See interface.
   */
  @Override
  public Object getPseudoSession(HttpServletRequest request, long pseudoSessionId) {
    AccessStampedValue data = pseudoSessions.get(pseudoSessionId);
    if (data == null) {
      return null;
    } else {
      return data.getValue();
    }
  }

  /*
   * See interface.
   */
  @Override
  public Object invalidatePseudoSession(HttpServletRequest request, long pseudoSessionId) {
    AccessStampedValue data = (AccessStampedValue) remove(Long.valueOf(pseudoSessionId));

    if (data == null) {
      return null;
    } else {
      return data.getValue();
    }
  }

  /**
   * Removes any pseudo-session that has not been accessed within the last keepAliveLimit ms, and
   * the least-recently accessed pseudo-session when the number of pseudo-sessions associated with
   * the real session given by the sessionId argument reaches maxPseudoSessionsPerSession.
   *
   * @param sessionId if {@code null}, only old pseudo-sessions will be removed, otherwise excess
   *        pseudo-sessions for the given session will also be removed
   */
  public synchronized void cleanup(String sessionId) {
    long bestBefore = System.currentTimeMillis() - keepAliveLimit;
    AccessStampedValue leastRecentVal = null;
    AccessStampedValue origVal = null;
    Object[] data = new Object[pseudoSessions.size()];
    int dataNum = 0;

    for (Enumeration e = pseudoSessions.elements(); e.hasMoreElements(); dataNum++) {
      data[dataNum] = e.nextElement();
    }

    int numBoundSession = 0;

    for (int i = 0; i < dataNum; i++) {
      origVal = (AccessStampedValue) (data[i]);
      long origValLastAccess = origVal.getLastAccessed();

      if (origValLastAccess < bestBefore) {
        // Expired pseudo-sessions are removed even if bound to a real session.
        remove(origVal.getKey(), true);
      } else if ((sessionId != null) && sessionId.equals(origVal.getRealSessionId())) {
        numBoundSession++;

        // Track the least recently accessed one tied to the current session.
        if ((leastRecentVal == null) || (origValLastAccess < leastRecentVal.getLastAccessed())) {
          leastRecentVal = origVal;
        }
      }
    }

    if ((sessionId != null) && (numBoundSession >= maxPseudoSessionsPerSession)) {
      // Remove the old one that's tied to this session.
      remove(leastRecentVal.getKey());
    }
  }

  /**
   * Ensures that the cleaning thread is active.
   */
  protected void ensureCleaningThread() {
    if (cleaningThread == null) {
      synchronized (this) {
        if (cleaningThread == null) {
          cleaningThread = new Thread(this);
          cleaningThread.setDaemon(true);
          cleaningThread.start();
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    while (!stop) {
      try {
        Thread.sleep(cleanserDelay);
      } catch (InterruptedException e) {
        return;
      }
      cleanup(null);
    }
  }

  /*
   * See interface.
   */
  @Override
  public synchronized void destroy() {
    stop = true;

    // Do clean-up.
    AccessStampedValue origVal = null;
    Vector<AccessStampedValue> pSessionListeners = new Vector<AccessStampedValue>(10);

    for (Enumeration e = pseudoSessions.elements(); e.hasMoreElements(); ) {
      origVal = (AccessStampedValue) (e.nextElement());

      if (origVal.getValue() instanceof PseudoSessionBindingListener) {
        pSessionListeners.addElement(origVal);
      }
    }

    for (int i = 0, size = pSessionListeners.size(); i < size; i++) {
      remove(pSessionListeners.elementAt(i).getKey());
    }

    // Now drop the real data.
    pseudoSessions.clear();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lorlevik.ddl.servlet.PseudoSessionSupport#remove(java.lang.Long)
   */
  @Override
  public Object remove(Long pseudoSessionId) {
    return remove(pseudoSessionId, false);
  }

  protected Object remove(Long pseudoSessionId, boolean expired) {
    AccessStampedValue value = pseudoSessions.remove(pseudoSessionId);
    if (value == null) {
      return null;
    }
    Object obj = value.getValue();

    if (obj instanceof PseudoSessionBindingListener) {
      ((PseudoSessionBindingListener) obj)
          .valueUnbound(new PseudoSessionBindingEvent(pseudoSessionId.longValue(), expired));
    }

    return value;
  }

  private static final String XML_ENG_PROPERTY_PATH = "/com/lorlevik/ddl/servlet/speced/xmlengineservlet.properties";
  private static final String SESSION_TIMEOUT = "session.timeout";

  /**
   * Retrieves the keep-alive and sleep times from the properties file.
   */
  private void readTimingProperties() {
    try {
      Properties props = new Properties();
      InputStream inp = getClass().getResourceAsStream(XML_ENG_PROPERTY_PATH);
      BufferedInputStream buffered = new BufferedInputStream(inp);

      try {
        props.load(buffered);
      } finally {
        buffered.close();
        inp.close();
      }

      try {
        // The keep-alive time is given by the session timeout value.
        keepAliveLimit = Integer.parseInt(props.getProperty(SESSION_TIMEOUT, "3600000")); // One
                                                                                          // hour
      } catch (NumberFormatException ex) {
        ex.printStackTrace();
      } finally {
        // The sleep time is given by 1 / 12 the session timeout value.
        cleanserDelay = keepAliveLimit / 12;
      }
    } catch (IOException ioex) {
      ioex.printStackTrace();
    }
  }
}
