package com.lorlevik.ddl.servlet;

import java.util.Properties;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * Default implementation of the {@link Cache} interface used to cache remotely retrieved data.
 */
public class DefaultCache implements Cache, Runnable {

  /**
   * Data used to discriminate between two URL requests. Needs to contain the user request data that
   * may cause the same URL to be returned with different contents in different circumstances.
   */
  protected static class RequestInfo {
    public static final String COOKIE_HEADER_KEY = "Cookie";
    public static final String AUTHORIZATION_HEADER_KEY = "Authorization";

    /** The URL. */
    public String urlString;
    /** The cookie(s) sent with the URL request. */
    public String cookieHeaderString;
    public String authorizationString;

    /** Creates a new instance. */
    public RequestInfo(String urlString, HttpServletRequest request, HeaderFilter headerFilter) {
      this.urlString = urlString;

      if (headerFilter == null || headerFilter.acceptHeader(COOKIE_HEADER_KEY)) {
        cookieHeaderString = request.getHeader(COOKIE_HEADER_KEY);
      }

      if (headerFilter == null || headerFilter.acceptHeader(AUTHORIZATION_HEADER_KEY)) {
        authorizationString = request.getHeader(AUTHORIZATION_HEADER_KEY);
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (o == null) {
        return false;
      }

      if (!(o instanceof RequestInfo)) {
        return false;
      }

      RequestInfo ri = (RequestInfo) o;

      if (!stringsEqual(urlString, ri.urlString)) {
        return false;
      }

      if (!stringsEqual(cookieHeaderString, ri.cookieHeaderString)) {
        return false;
      }

      if (!stringsEqual(authorizationString, ri.authorizationString)) {
        return false;
      }

      return true;
    }

    public boolean stringsEqual(String s1, String s2) {
      if (s1 == s2) {
        return true;
      }

      if (s1 == null) {
        return false;
      }

      return s1.equals(s2);
    }

    @Override
    public int hashCode() {
      return urlString.hashCode();
    }

    @Override
    public String toString() {
      return "URL:" + urlString + "COOKIE: " + cookieHeaderString;
    }
  }

  /**
   * Timestamped URL response data.
   */
  protected static class AccessStampedURLData {

    /** The URL called. */
    public RequestInfo requestInfo;

    protected URLData urlData;
    protected long lastAccessed;

    /** Creates a new instance. */
    public AccessStampedURLData(URLData urlData, RequestInfo requestInfo) {
      this.urlData = urlData;
      this.requestInfo = requestInfo;
      lastAccessed = System.currentTimeMillis();
    }

    /** Returns the cached data, and sets last-accessed time to "now". */
    public URLData getData() {
      lastAccessed = System.currentTimeMillis();
      return urlData;
    }

    /** Returns the time this data was last accessed. */
    public long getLastAccessed() {
      return lastAccessed;
    }
  }

  /**
   * Headers that indicate caching should be disabled.
   */
  protected static final String[] possibleCacheHeaders = {
    "Cache-Control", "Pragma"
  };

  /** The property name for the cache size. */
  public final static String MAX_ALLOWED_ENTRIES_PROPERTY = "maxAllowedEntries";

  /* The size of cache at which some purging of entries is done.
   */
  protected int maxAllowedEntries = 1;

  /** The property name for the cleanup interval. */
  public final static String CLEANSER_DELAY_PROPERTY = "cleanserDelay";

  /**
   * The interval between runs of the cleaning thread. 
   */
  protected int cleanserDelay = 10 * 60 * 1000; // 10 minutes

  /** The property name for the keep-alive limit. */
  public final static String KEEP_ALIVE_LIMIT_PROPERTY = "keepAliveLimit";

  /**
   * Entries unused for longer than this time will be removed upon cleanup.
   */
  protected int keepAliveLimit = 30 * 60 * 1000; // 30 minutes

  /** The property name for the shrinkage factor. */
  public final static String SHRINKAGE_FACTOR_PROPERTY = "shrinkageFactor";

  /**
   * Once full, the cache will be shrunk to this fraction of its full size.
   */
  protected double shrinkageFactor = 0.25; // 25 percent

  /* The keys to the map are lightweight RequestInfo objects, and the data is
   * only read if the data for that key is not in the map.  Keys to a WeakHashMap
   * need to have a corresponding hard reference on an object, and the RequestInfo
   * is no longer strongly referenced after getEntry, so we need the map elements
   * to be the URLData objects, which include a reference back to the RequestInfo
   * object to keep it alive while there are URL data elements in the map.
   */
  protected WeakHashMap<RequestInfo, AccessStampedURLData> requestDataMap;
  protected Vector<RequestInfo> recentRequests;
  protected Thread cleaningThread;
  private volatile boolean stop;

  private static final Logger logger = LogR.getLogger(DefaultCache.class.getName());

  /** Creates a new instance. */
  public DefaultCache() {
    requestDataMap = new WeakHashMap<RequestInfo, AccessStampedURLData>(maxAllowedEntries);
    recentRequests = new Vector<RequestInfo>(maxAllowedEntries, maxAllowedEntries);
  }

  /** Initializes the instance. */
  @Override
  public void init(Properties initProps) {
    if (initProps != null) {
      maxAllowedEntries = parseInt(initProps.getProperty(MAX_ALLOWED_ENTRIES_PROPERTY), maxAllowedEntries);
      cleanserDelay = parseInt(initProps.getProperty(CLEANSER_DELAY_PROPERTY), cleanserDelay);
      keepAliveLimit = parseInt(initProps.getProperty(KEEP_ALIVE_LIMIT_PROPERTY), keepAliveLimit);
      shrinkageFactor = parseDouble(initProps.getProperty(SHRINKAGE_FACTOR_PROPERTY), shrinkageFactor);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("  DefaultCache.init(): " + MAX_ALLOWED_ENTRIES_PROPERTY + " = " + maxAllowedEntries);
      logger.debug("  DefaultCache.init(): " + CLEANSER_DELAY_PROPERTY + " = " + cleanserDelay);
      logger.debug("  DefaultCache.init(): " + KEEP_ALIVE_LIMIT_PROPERTY + " = " + keepAliveLimit);
      logger.debug("  DefaultCache.init(): " + SHRINKAGE_FACTOR_PROPERTY + " = " + shrinkageFactor);
    }
  }

  private static int parseInt(String value, int defaultVal) {
    int result = defaultVal;
    try {
      if (value != null) {
        result = Integer.parseInt(value);
      }
    } catch (NumberFormatException e) {
      logger.error("Exception while parsing a number.", e);

      if (logger.isDebugEnabled()) {
        logger.debug("Cannot parse '" + value + "'.");
        logger.debug("Using '" + result + "'.");
      }
    }
    return result;
  }

  private static double parseDouble(String value, double defaultVal) {
    double result = defaultVal;
    try {
      if (value != null) {
        result = Double.parseDouble(value);
      }
    } catch (NumberFormatException e) {
      logger.error("Exception while parsing a number.", e);

      if (logger.isDebugEnabled()) {
        logger.debug("Cannot parse '" + value + "'.");
        logger.debug("Using '" + result + "'.");
      }
    }
    return result;
  }

  /**
   * Gets the cached data for a given server request and URL.
   *
   * @param request the servlet request
   * @param headerFilter specifies which HTTP headers will be sent to the remote host during
   *        retrieval, or {@code null} to indicate that all HTTP headers will be sent
   * @param urlString the URL that was requested
   */
  @Override
  public synchronized URLData getEntry(HttpServletRequest request, HeaderFilter headerFilter, String urlString) {
    RequestInfo requestInfo = new RequestInfo(urlString, request, headerFilter);
    AccessStampedURLData asurlData = requestDataMap.get(requestInfo);

    if (asurlData == null) {
      return null;
    }

    RequestInfo sameReqInfo = asurlData.requestInfo;

    removeEntryFromRecentRequests(sameReqInfo);

    if (requestDisablesCache(request)) {
      /* Because we have by-passed the cache for this request, we will remove the
       * corresponding entry.
       */
      logger.debug("  DefaultCache.getEntry(): request by-passed cache");
      requestDataMap.remove(sameReqInfo);
      return null;
    }

    recentRequests.addElement(sameReqInfo);

    if (logger.isDebugEnabled()) {
      logger.debug("Number of cache entries: " + recentRequests.size() + " = " + requestDataMap.size());
    }
    return asurlData.getData();
  }

  private synchronized void removeEntryFromRecentRequests(RequestInfo sameReqInfo) {
    for (int i = recentRequests.size() - 1; i >= 0; i--) {
      RequestInfo ri = recentRequests.elementAt(i);

      if (ri == sameReqInfo) {
        recentRequests.removeElementAt(i);
        break;
      }
    }
  }

  /**
   * Adds/updates data to the cache for a given server request and URL.
   *
   * @param request the servlet request
   * @param headerFilter specifies which HTTP headers will be sent to the remote host during
   *        retrieval, or {@code null} to indicate that all HTTP headers will be sent
   * @param urlString the URL that was requested
   * @param data the data to add/update
   * @param headRequest whether the retrieval that generated the data was a "HEAD" request
   */
  @Override
  public synchronized void updateEntry(HttpServletRequest request, HeaderFilter headerFilter, String urlString,
      URLData data, boolean headRequest) {
    RequestInfo requestInfo = new RequestInfo(urlString, request, headerFilter);
    long lastModified = data.getLastModified();

    /* Any request for the same resource that is currently cached must be removed, since it's
     * contents are no longer valid.
     */
    AccessStampedURLData asurlData = requestDataMap.get(requestInfo);

    /* We will remove any cached data for this URL regardless of whether the data we are adding is
     * cached (we don't cache HEAD requests, responses to requests with cookies or if there is no
     * Last-Modified header).  We would then end up with no cached copy of the data for a URL that
     * changes on each request, which is what we want to happen.
     */
    if (asurlData != null && (!headRequest || lastModified != asurlData.getData().getLastModified())) {
      logger.debug("  DefaultCache.updateEntry(): removing old entry");
      requestDataMap.remove(asurlData.requestInfo);
      removeEntryFromRecentRequests(asurlData.requestInfo);
    }

    if (headRequest) {
      logger.debug("  DefaultCache.updateEntry(): HEAD request hence not adding entry");
      return;
    }

    if (lastModified < 1) {
      logger.debug("  DefaultCache.updateEntry(): No Last-Modified value - not adding entry");
      return;
    }

    if (data.getCookieHeader() != null) {
      logger.debug("  DefaultCache.updateEntry(): Response contains Set-Cookie header - not adding entry");
      return;
    }

    requestDataMap.put(requestInfo, new AccessStampedURLData(data, requestInfo));
    recentRequests.addElement(requestInfo);
    logger.debug("  DefaultCache.updateEntry(): new entry added");

    int size = recentRequests.size();
    if (size >= maxAllowedEntries) {
      /* For efficiency's sake, rather than checking the size of the cache for each addition, we
       * check it only if a new entry was added.
       */
      logger.debug("  DefaultCache.updateEntry(): cache too big - shrinking");
      int goalSize = (int) (maxAllowedEntries * (1 - shrinkageFactor));
      int last = size + goalSize - maxAllowedEntries;

      /* Last is the 1-based index of the the last entry we will remove.
       */
      for (int i = last - 1; i >= 0; i--) {
        RequestInfo repReqInfo = recentRequests.elementAt(i);
        requestDataMap.remove(repReqInfo);
        recentRequests.removeElementAt(i);
      }
    }

    ensureCleaningThread();
  }

  /**
   * Removes any cache entries that have been unused for longer than the value given by
   * {@code keepAliveLimit}.
   */
  public synchronized void cleanup() {
    long bestBefore = System.currentTimeMillis() - keepAliveLimit;

    for (int size = recentRequests.size(); size >= 1; size--) {
      RequestInfo requestInfo = recentRequests.firstElement();
      AccessStampedURLData asurlData = requestDataMap.get(requestInfo);

      if (asurlData.getLastAccessed() >= bestBefore) {
        break;
      }

      requestDataMap.remove(requestInfo);
      recentRequests.removeElementAt(0);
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

  @Override
  public void run() {
    while (!stop) {
      try {
        Thread.sleep(cleanserDelay);
      } catch (InterruptedException e) {
        return;
      }
      cleanup();
    }
  }

  /**
   * Performs release of allocated resources.
   */
  @Override
  public void destroy() {
    stop = true;
    synchronized (this) {
      if (cleaningThread != null) {
        cleaningThread.interrupt();
      }
    }
  }

  /**
   * Returns {@code true} if one of the possible cache header strings (given by
   * {@code possibleCacheHeaders}) is present in the given request and has a value of {@code "no-cache"}.
   *
   * @return {@code true} if the request contains a header that disables caching, otherwise {@code false}
   */
  protected boolean requestDisablesCache(HttpServletRequest request) {
    for (int i = 0; i < possibleCacheHeaders.length; i++) {
      String headerString = request.getHeader(possibleCacheHeaders[i]);

      if ("no-cache".equalsIgnoreCase(headerString)) {
        return true;
      }
    }

    return false;
  }
}
