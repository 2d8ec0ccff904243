// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.jsp;

import javax.servlet.jsp.JspException;

/** Helpers of JSP tags. */
public class JspUtils {

    protected JspUtils() {
    }

    /** Throws a JspException with the message, caused by the exception. */
    public static void throwJspException(String message, Exception cause) throws JspException {
        throw new JspException(message, cause);
    }
}
