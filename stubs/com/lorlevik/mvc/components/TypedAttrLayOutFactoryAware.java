// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** A builder that is given the attribute layout factory. */
public interface TypedAttrLayOutFactoryAware {

    void setTypedAttrLayOutFactory(TypedAttrLayOutFactory factory);
}
