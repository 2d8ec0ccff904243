// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** A text label. */
public class Label extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private String value;

    public Label(String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getInternalValue() {
        return value;
    }
}
