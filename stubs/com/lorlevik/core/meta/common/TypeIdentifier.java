// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.common;

import java.io.Serializable;

import wt.type.TypeRegistry;

/**
 * A type by its full name (WCTYPE|&lt;class&gt;[|&lt;subtype&gt;...], see {@link TypeRegistry});
 * the name is also its external form.
 */
public class TypeIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String typename;

    public TypeIdentifier(String typename) {
        this.typename = TypeRegistry.normalize(typename);
    }

    public String getTypename() {
        return typename;
    }

    public String toExternalForm() {
        return typename;
    }

    public boolean isDescendedFrom(TypeIdentifier type) {
        return type != null && TypeRegistry.isSubtype(typename, type.typename);
    }

    public boolean isEquivalentTypeIdentifier(TypeIdentifier type) {
        return type != null && typename.equals(type.typename);
    }

    /** The identifier of a new (not yet stored) instance of this type. */
    public TypeInstanceIdentifier newTypeInstanceIdentifier() {
        return new TypeInstanceIdentifier(this, null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeIdentifier && typename.equals(((TypeIdentifier) o).typename);
    }

    @Override
    public int hashCode() {
        return typename.hashCode();
    }

    @Override
    public String toString() {
        return typename;
    }
}
