// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.foundation.type.server.impl;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;

/** Type identifiers by name, on the server. */
public class TypeHelper {

    protected TypeHelper() {
    }

    public static TypeIdentifier getTypeIdentifier(String typename) {
        return TypeIdentifierHelper.getTypeIdentifier(typename);
    }
}
