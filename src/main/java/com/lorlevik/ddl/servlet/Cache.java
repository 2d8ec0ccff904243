package com.lorlevik.ddl.servlet;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Cache interface used to cache data retrieved remotely.
 */
public interface Cache {

  /** Initializes the instance. */
  void init(Properties properties);

  /**
   * Gets the cached data for a given server request and URL.
   *
   * @param request the servlet request
   * @param filter specifies which HTTP headers will be sent to the remote host during retrieval, or
   *        {@code null} to indicate that all HTTP headers will be sent
   * @param urlString the URL that was requested
   */
  URLData getEntry(HttpServletRequest request, HeaderFilter filter, String urlString);

  /**
   * Adds/updates data to the cache for a given server request and URL.
   *
   * @param request the servlet request
   * @param filter specifies which HTTP headers will be sent to the remote host during retrieval, or
   *        {@code null} to indicate that all HTTP headers will be sent
   * @param urlString the URL that was requested
   * @param data the data to add/update
   * @param headRequest whether the retrieval that generated the data was a "HEAD" request
   */
  void updateEntry(HttpServletRequest request, HeaderFilter filter, String urlString, URLData data, boolean headRequest);

  /** Performs release of allocated resources. */
  void destroy();
}
