// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** What a builder is asked for: the context object and named attributes of the request. */
public interface ComponentParams {

    Object getContextObject() throws wt.util.WTException;

    Object getAttribute(String name);
}
