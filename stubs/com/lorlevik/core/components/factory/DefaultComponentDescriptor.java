// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.ui.resources.ComponentMode;

/** A descriptor holding its properties in a map. */
public class DefaultComponentDescriptor implements ColumnDescriptor {

    private final String id;
    private ComponentMode mode = ComponentMode.VIEW;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public DefaultComponentDescriptor(String id) {
        this.id = id;
    }

    /** A copy of another descriptor. */
    public DefaultComponentDescriptor(ComponentDescriptor descriptor) {
        this(descriptor == null ? null : descriptor.getId());
        if (descriptor instanceof DefaultComponentDescriptor) {
            mode = descriptor.getMode();
            properties.putAll(((DefaultComponentDescriptor) descriptor).properties);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ComponentMode getMode() {
        return mode;
    }

    @Override
    public void setMode(ComponentMode mode) {
        this.mode = mode;
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public void setWidth(int width) {
        properties.put("width", width);
    }

    @Override
    public void setDisplayHeaderLabel(boolean displayHeaderLabel) {
        properties.put("displayHeaderLabel", displayHeaderLabel);
    }

    @Override
    public String toString() {
        return id + properties;
    }
}
