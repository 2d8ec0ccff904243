// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.common;

import java.io.Serializable;
import java.util.Objects;

/** An attribute of a type, by name. */
public class AttributeTypeIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String attributeName;
    private final TypeIdentifier context;

    public AttributeTypeIdentifier(String attributeName, TypeIdentifier context) {
        this.attributeName = attributeName;
        this.context = context;
    }

    public String getAttributeName() {
        return attributeName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeTypeIdentifier && attributeName.equals(((AttributeTypeIdentifier) o).attributeName)
                && Objects.equals(context, ((AttributeTypeIdentifier) o).context);
    }

    @Override
    public int hashCode() {
        return attributeName.hashCode();
    }

    @Override
    public String toString() {
        return context + "~" + attributeName;
    }
}
