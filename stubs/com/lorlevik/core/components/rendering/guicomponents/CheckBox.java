// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** A check box. */
public class CheckBox extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getInternalValue() {
        return checked ? "true" : null;
    }

    @Override
    public String toString() {
        return (checked ? "[x]" : "[ ]") + (getName() == null ? "" : " " + getName()) + decorations();
    }
}
