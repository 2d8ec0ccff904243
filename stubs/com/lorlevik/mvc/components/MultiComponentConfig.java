// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.jca.mvc.components.AbstractJcaComponentConfig;

/** A component made of other components: given ones and nested ones built by their own builders. */
public class MultiComponentConfig extends AbstractJcaComponentConfig {

    private final List<String> nestedComponents = new ArrayList<>();

    public void addNestedComponent(String componentId) {
        nestedComponents.add(componentId);
    }

    public List<String> getNestedComponents() {
        return nestedComponents;
    }
}
