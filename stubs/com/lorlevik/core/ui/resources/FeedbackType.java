// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.resources;

/** The kind of a message shown to the user. */
public enum FeedbackType {
    SUCCESS, CONFIRMATION, INFO, ERROR, FAILURE
}
