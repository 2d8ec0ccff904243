// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.type.common;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;

/** The attribute values of one (stored or new) instance of a type. */
public interface TypeInstance {

    TypeInstanceIdentifier getIdentifier();

    Object get(AttributeTypeIdentifier attribute);
}
