// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.common;

/** Type identifiers from names. */
public class TypeIdentifierHelper {

    protected TypeIdentifierHelper() {
    }

    /** A class name or a type name (WCTYPE| added when missing). */
    public static TypeIdentifier getTypeIdentifier(String typename) {
        return typename == null ? null : new TypeIdentifier(typename);
    }
}
