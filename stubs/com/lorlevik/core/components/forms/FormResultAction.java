// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

/** What the page does after a form was processed. */
public enum FormResultAction {
    NONE, REFRESH_OPENER, REFRESH_CURRENT_PAGE, LOAD_OPENER_URL, FORWARD, JAVASCRIPT
}
