// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

/** A text input cell of a paste table row. */
public class NmTextBox {

    private String rowName;
    private String value;
    private boolean enabled;
    private int width;

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return rowName + "=" + (value == null ? "" : value) + (enabled ? "" : " (disabled)");
    }
}
