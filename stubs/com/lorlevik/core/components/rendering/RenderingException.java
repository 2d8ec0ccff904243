// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering;

/** Drawing a component failed. */
public class RenderingException extends Exception {

    private static final long serialVersionUID = 1L;

    public RenderingException(String message, Throwable cause) {
        super(message, cause);
    }
}
