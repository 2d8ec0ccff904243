// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** Shows a yes/no value. */
public class BooleanDisplayComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private Object rawValue;

    public BooleanDisplayComponent(Object rawValue) {
        this.rawValue = rawValue;
    }

    public Object getRawValue() {
        return rawValue;
    }

    public void setValue(BooleanInputComponent.BooleanVal value) {
        this.rawValue = value == BooleanInputComponent.BooleanVal.TRUE;
    }

    @Override
    public String getInternalValue() {
        return rawValue == null ? null : String.valueOf(rawValue);
    }
}
