// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components.ds;

/** How a component's rows are fetched. */
public enum DataSourceMode {
    SYNCHRONOUS, ASYNCHRONOUS
}
