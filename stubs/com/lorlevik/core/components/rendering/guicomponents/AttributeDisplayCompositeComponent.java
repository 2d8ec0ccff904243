// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** An attribute shown in view mode: its label and the component showing its value. */
public class AttributeDisplayCompositeComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private final AbstractGuiComponent valueDisplayComponent;

    public AttributeDisplayCompositeComponent(String label, AbstractGuiComponent valueDisplayComponent) {
        setLabel(label);
        this.valueDisplayComponent = valueDisplayComponent;
    }

    public AbstractGuiComponent getValueDisplayComponent() {
        return valueDisplayComponent;
    }

    @Override
    public String getInternalValue() {
        return valueDisplayComponent == null ? null : valueDisplayComponent.getInternalValue();
    }

    @Override
    public String toString() {
        return String.valueOf(valueDisplayComponent);
    }
}
