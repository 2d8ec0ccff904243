// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.type.common.impl;

import java.util.HashMap;
import java.util.Map;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.type.common.TypeInstance;

/** A type instance holding its values in a map. */
public class DefaultTypeInstance implements TypeInstance {

    private final TypeInstanceIdentifier identifier;
    private final Map<String, Object> values = new HashMap<>();

    public DefaultTypeInstance(TypeInstanceIdentifier identifier) {
        this.identifier = identifier;
    }

    @Override
    public TypeInstanceIdentifier getIdentifier() {
        return identifier;
    }

    public String getPersistenceIdentifier() {
        return identifier.getPersistenceIdentifier();
    }

    @Override
    public Object get(AttributeTypeIdentifier attribute) {
        return values.get(attribute.getAttributeName());
    }

    public void put(String attributeName, Object value) {
        values.put(attributeName, value);
    }

    @Override
    public String toString() {
        return identifier + " " + values;
    }
}
