// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** A one-line text input. */
public class TextBox extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private String value;
    private int width;

    public void setValue(String value) {
        this.value = value;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String getInternalValue() {
        return value;
    }

    @Override
    public String toString() {
        return "[" + (value == null ? "" : value) + "]" + decorations();
    }
}
