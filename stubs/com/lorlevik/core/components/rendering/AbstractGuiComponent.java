// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form or display element: its id, name and label, its flags, style classes, script actions
 * and hidden fields. It draws through its renderer when it has one, else as its text form.
 */
public abstract class AbstractGuiComponent implements GuiComponent, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String columnName;
    private String label;
    private String tooltip;
    private boolean enabled = true;
    private boolean editable = true;
    private boolean hidden;
    private boolean required;
    private boolean renderLabel = true;
    private boolean renderWhileHidden;
    private final List<String> styleClasses = new ArrayList<>();
    private final Map<String, String> jsActions = new LinkedHashMap<>();
    private final Map<String, String> hiddenFields = new LinkedHashMap<>();
    private AbstractRenderer<?> renderer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setRenderLabel(boolean renderLabel) {
        this.renderLabel = renderLabel;
    }

    public void setRenderWhileHidden(boolean renderWhileHidden) {
        this.renderWhileHidden = renderWhileHidden;
    }

    public void addStyleClass(String styleClass) {
        styleClasses.add(styleClass);
    }

    public void addJsAction(String event, String script) {
        jsActions.put(event, script);
    }

    public void appendJsAction(String event, String script) {
        jsActions.merge(event, script, (a, b) -> a + ";" + b);
    }

    public void addHiddenField(String name, String value) {
        hiddenFields.put(name, value);
    }

    public Map<String, String> getHiddenFields() {
        return hiddenFields;
    }

    public void setRenderer(AbstractRenderer<?> renderer) {
        this.renderer = renderer;
    }

    public String getRequiredStyle() {
        return required ? "required" : "";
    }

    public boolean isValueNull() {
        return _isValueNull(getInternalValue());
    }

    protected static boolean _isValueNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public String getInternalValue() {
        return null;
    }

    @Override
    public void draw(PrintWriter out, RenderingContext context) throws RenderingException {
        if (hidden && !renderWhileHidden) {
            return;
        }
        if (renderer != null) {
            renderer.render(this, out, context);
        } else {
            if (renderLabel && label != null && !(this instanceof com.lorlevik.core.components.rendering.guicomponents.Label)) {
                out.write(label + ": ");
            }
            out.write(toString());
        }
    }

    /** The flags and hidden fields as text, for the text form of subclasses. */
    protected String decorations() {
        StringBuilder sb = new StringBuilder();
        if (!enabled || !editable) {
            sb.append(" (read only)");
        }
        if (!hiddenFields.isEmpty()) {
            sb.append(" hidden").append(hiddenFields);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        String value = getInternalValue();
        return (value == null ? "" : value) + decorations();
    }
}
