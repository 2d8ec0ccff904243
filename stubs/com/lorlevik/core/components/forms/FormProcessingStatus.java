// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

/** The outcome of a form processing phase. */
public enum FormProcessingStatus {
    SUCCESS, NON_FATAL_ERROR, FAILURE
}
