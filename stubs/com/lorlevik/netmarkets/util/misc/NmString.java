// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

/** A text cell value; escaped for HTML unless told otherwise. */
public class NmString {

    private String value;
    private boolean escape = true;

    public NmString() {
    }

    public NmString(String value, boolean escape) {
        this.value = value;
        this.escape = escape;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value == null ? "" : escape ? wt.util.HTMLEncoder.encodeForHTMLContent(value) : value;
    }
}
