// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

/** The outcome of a UI validation. */
public enum UIValidationStatus {
    ENABLED, DISABLED, HIDDEN, ATTR_HIDDEN, PERMITTED, DENIED, PROMPT_FOR_CONFIRMATION
}
