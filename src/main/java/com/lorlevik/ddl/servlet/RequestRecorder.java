/*
 * Builds a one-line text form of an HTTP request, made of the method, path info, URL-encoded
 * parameters and optionally the requested session id, and writes it to a debug logger behind an
 * optional prefix. Parameters come from an HttpRequestParameters object when one is given,
 * otherwise from the request itself. The static printRequest methods need no instance.
 */
package com.lorlevik.ddl.servlet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.EncodingConverter;

public class RequestRecorder {

    private static final Logger logger = LogR.getLogger(RequestRecorder.class.getName());

    private String prefix;

    /**
     * Passed as writeSession on every logRequest call, so it decides whether the requested session
     * id is appended.
     */
    private boolean recordSessions;

    public RequestRecorder(String prefix, boolean recordSessions) {
        this.setPrefix(prefix);
        this.recordSessions = recordSessions;
    }

    public void logRequest(HttpServletRequest request) throws UnsupportedEncodingException {
        logRequest(request, null, null);
    }

    public void logRequest(HttpServletRequest request, HttpRequestParameters requestParams, String encoding)
            throws UnsupportedEncodingException {
        // Skips encoding every parameter when debug output would be discarded.
        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            // A null prefix writes nothing, not even the separating space.
            if (prefix != null) {
                sb.append(prefix);
                sb.append(' ');
            }
            sb.append(printRequest(request, requestParams, recordSessions, encoding));
            logger.debug(sb.toString());
        }
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    public static String printRequest(final HttpServletRequest request, boolean writeSession) throws UnsupportedEncodingException {
        return printRequest(request, null, writeSession, null);
    }
    
    public static String printRequest(final HttpServletRequest request, final HttpRequestParameters params, boolean writeSession, String inencoding) throws UnsupportedEncodingException {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(request.getMethod().toUpperCase());
        strBuffer.append(' ');
        String path = request.getPathInfo();
        // The '?' is written only after a non-null path info, so without path info the parameters
        // follow the method's space directly.
        if (path != null) {
            strBuffer.append(path);
            strBuffer.append('?');
        }
        // Stays true until the first name=value pair is written; it suppresses the leading '&' and
        // later tells the session step whether anything followed the method.
        boolean firstSeparator = true;
        EncodingConverter converter = new EncodingConverter();

        for (Enumeration parameterNames = params != null ? params.getParameterNames() : request
                .getParameterNames(); parameterNames.hasMoreElements();) {

            String paramName = (String) parameterNames.nextElement();
            String[] paramValues = params != null ? params.getParameterValues(paramName) : request
                    .getParameterValues(paramName);

            for (int i = 0, n = paramValues.length; i < n; i++) {
                String paramValue = paramValues[i];
                try {
                    // Without an encoding, names and values are URL-encoded as UTF-8, so "b c"
                    // becomes "b+c".
                    String encodedName = inencoding != null ? converter.encode(paramName, inencoding) : URLEncoder.encode(
                            paramName, "UTF8");
                    paramValue = inencoding != null ? converter.encode(paramValue, inencoding) : URLEncoder.encode(
                            paramValue, "UTF8");
    
                    if (firstSeparator) {
                        firstSeparator = false;
                    } else {
                        strBuffer.append('&');
                    }
    
                    strBuffer.append(encodedName);
                    strBuffer.append('=');
                    strBuffer.append(paramValue);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }

        // Append the requested session id when asked to.
        if (writeSession) {
            String jsession = request.getRequestedSessionId();
            if (jsession != null) {
                // With no path and no parameters, id abc gives "GET  abc"; otherwise a '?'
                // precedes the space and id.
                if ((path == null) && firstSeparator) {
                    // nothing was written after the method, so no '?' is added
                } else {
                    strBuffer.append('?');
                }
                strBuffer.append(' ');
                strBuffer.append(jsession);
            }
        }

        return strBuffer.toString();
    }

}
