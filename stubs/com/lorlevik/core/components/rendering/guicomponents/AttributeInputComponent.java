// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** The input of one attribute value: raw and text value, default, input mode and size limits. */
public class AttributeInputComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    /** How the value is obtained: typed in, or generated (with or without override). */
    public enum InputMode {
        MANUAL, AUTOGEN, AUTOGEN_EDITABLE, PREGEN_NO_OVERRIDE
    }

    private Object rawValue;
    private String value;
    private String defaultValue;
    private InputMode inputMode = InputMode.MANUAL;
    private int maxLength;
    private int inputWidth;

    public AttributeInputComponent(String label) {
        setLabel(label);
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public Object getRawValue() {
        return rawValue;
    }

    public void setRawValue(Object rawValue) {
        this.rawValue = rawValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setInputWidth(int inputWidth) {
        this.inputWidth = inputWidth;
    }

    @Override
    public String getInternalValue() {
        return value != null ? value : rawValue != null ? String.valueOf(rawValue) : defaultValue;
    }

    @Override
    public String toString() {
        String v = getInternalValue();
        return "[" + (v == null ? "" : v) + "]" + decorations();
    }
}
