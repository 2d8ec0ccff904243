// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** An attribute edited in a form: its label and the input taking its value. */
public class AttributeInputCompositeComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private AttributeInputComponent valueInputComponent;
    private GuiComponentUtil.DefaultValueDisplayMode defaultValueMode;
    private boolean defaultState;

    public AttributeInputCompositeComponent(String label, GuiComponentUtil.DefaultValueDisplayMode defaultValueMode,
            boolean defaultState) {
        setLabel(label);
        this.defaultValueMode = defaultValueMode;
        this.defaultState = defaultState;
    }

    public AttributeInputComponent getValueInputComponent() {
        return valueInputComponent;
    }

    public void setValueInputComponent(AttributeInputComponent valueInputComponent) {
        this.valueInputComponent = valueInputComponent;
    }

    public void setDefaultValueMode(GuiComponentUtil.DefaultValueDisplayMode defaultValueMode) {
        this.defaultValueMode = defaultValueMode;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }

    @Override
    public String getInternalValue() {
        return valueInputComponent == null ? null : valueInputComponent.getInternalValue();
    }

    @Override
    public String toString() {
        return String.valueOf(valueInputComponent) + decorations();
    }
}
