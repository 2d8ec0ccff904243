// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

/** The input of a yes/no attribute. */
public class BooleanInputComponent extends AttributeInputComponent {

    private static final long serialVersionUID = 1L;

    /** The values. */
    public enum BooleanVal {
        TRUE, FALSE
    }

    private BooleanVal booleanValue;

    public BooleanInputComponent(String label) {
        super(label);
    }

    public void setValue(BooleanVal value) {
        this.booleanValue = value;
    }

    @Override
    public String getInternalValue() {
        return booleanValue != null ? booleanValue.toString().toLowerCase() : super.getInternalValue();
    }
}
