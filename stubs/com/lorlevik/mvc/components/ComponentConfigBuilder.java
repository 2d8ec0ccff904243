// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import wt.util.WTException;

/** Builds a component's configuration. */
public interface ComponentConfigBuilder {

    ComponentConfig buildComponentConfig(ComponentParams params) throws WTException;
}
