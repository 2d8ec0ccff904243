// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import java.util.ArrayList;
import java.util.List;

/** Takes the rows an asynchronous builder gives, for its configuration and parameters. */
public class ComponentResultProcessor {

    private final ComponentConfig config;
    private final ComponentParams params;
    private final List<Object> elements = new ArrayList<>();
    private boolean presorted = true;

    public ComponentResultProcessor(ComponentConfig config, ComponentParams params) {
        this.config = config;
        this.params = params;
    }

    public ComponentConfig getConfig() {
        return config;
    }

    public ComponentParams getParams() {
        return params;
    }

    public void addElement(Object element) {
        elements.add(element);
    }

    public void addElements(Iterable elements) {
        for (Object element : elements) {
            this.elements.add(element);
        }
    }

    public void setPresorted(boolean presorted) {
        this.presorted = presorted;
    }

    public List<Object> getElements() {
        return elements;
    }
}
