// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.common;

import java.io.Serializable;
import java.util.Objects;

/** An instance of a type: the type and the stored object's reference string (null when new). */
public class TypeInstanceIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TypeIdentifier definitionIdentifier;
    private final String persistenceIdentifier;

    public TypeInstanceIdentifier(TypeIdentifier definitionIdentifier, String persistenceIdentifier) {
        this.definitionIdentifier = definitionIdentifier;
        this.persistenceIdentifier = persistenceIdentifier;
    }

    public TypeIdentifier getDefinitionIdentifier() {
        return definitionIdentifier;
    }

    public String getPersistenceIdentifier() {
        return persistenceIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeInstanceIdentifier
                && Objects.equals(definitionIdentifier, ((TypeInstanceIdentifier) o).definitionIdentifier)
                && Objects.equals(persistenceIdentifier, ((TypeInstanceIdentifier) o).persistenceIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(definitionIdentifier, persistenceIdentifier);
    }

    @Override
    public String toString() {
        return persistenceIdentifier != null ? persistenceIdentifier : "new " + definitionIdentifier;
    }
}
