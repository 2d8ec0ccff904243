// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import java.util.ArrayList;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** A drop-down list: the values submitted, their display texts and the selected values. */
public class ComboBox extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private final ArrayList values;
    private final ArrayList displayValues;
    private final ArrayList selected;

    public ComboBox(ArrayList values, ArrayList displayValues, ArrayList selected) {
        this.values = values == null ? new ArrayList() : values;
        this.displayValues = displayValues == null ? new ArrayList() : displayValues;
        this.selected = selected == null ? new ArrayList() : selected;
    }

    /** Makes the value the one selected. */
    public void setSelected(String value) {
        selected.clear();
        selected.add(value);
    }

    @Override
    public String getInternalValue() {
        return selected.isEmpty() ? null : String.valueOf(selected.get(0));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            Object display = i < displayValues.size() ? displayValues.get(i) : values.get(i);
            sb.append(i > 0 ? "|" : "").append(selected.contains(values.get(i)) ? "*" : "").append(display);
        }
        return sb.append(']').append(decorations()).toString();
    }
}
