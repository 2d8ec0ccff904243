// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** The input of an identifying number or name, which may be generated; drawn as a text box. */
public class NumberInputComponent extends AttributeInputComponent {

    private static final long serialVersionUID = 1L;

    private TextBox valueComponent;

    public NumberInputComponent(String label) {
        super(label);
    }

    /** Makes the text box that takes the value. */
    public void createUI() {
        valueComponent = new TextBox();
        valueComponent.setId(getId());
        valueComponent.setName(getName());
        valueComponent.setValue(getInternalValue());
        valueComponent.setEnabled(isEnabled() && getInputMode() != InputMode.AUTOGEN
                && getInputMode() != InputMode.PREGEN_NO_OVERRIDE);
    }

    public AbstractGuiComponent getValueComponent() {
        return valueComponent;
    }
}
