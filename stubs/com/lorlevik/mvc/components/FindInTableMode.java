// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** Whether a table offers its find field. */
public enum FindInTableMode {
    ENABLED, DISABLED
}
