package com.lorlevik.ddl.servlet;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

import wt.util.HTMLEncoder;

/**
 * Thrown when an authentication challenge is received in response to a web request.
 */
public class AuthenticationException extends Exception {

  private String challengeString;
  private URL url;

  /** Authentication challenge header. **/
  public final static String WWW_AUTHENTICATE_HEADER_KEY = "WWW-Authenticate";

  /**
   * Creates a new instance using information from a response to a web request resulting in an
   * authentication challenge.
   */
  public AuthenticationException(HttpURLConnection connection) {
    super("Authentication challenge received!");
    url = connection.getURL();
    challengeString = connection.getHeaderField(WWW_AUTHENTICATE_HEADER_KEY);
    connection.disconnect();
  }

  /** Returns the challenge string in the response. */
  public String getChallengeString() {
    return challengeString;
  }

  /** Returns the URL for which the authentication challenge was generated. */
  public URL getURL() {
    return url;
  }

  /**
   * Responds with an authentication challenge string as well as the URL.
   *
   * @throws IOException an error occurred
   */
  public void respondWithChallenge(HttpServletResponse response) throws IOException {
    response.setHeader(WWW_AUTHENTICATE_HEADER_KEY, HTMLEncoder.encodeForHTTPResponseHeader(challengeString));
    response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Authentication required for " + url);
  }
}
