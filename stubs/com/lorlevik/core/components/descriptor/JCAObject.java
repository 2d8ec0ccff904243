// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

/** A row of a component, wrapping the object it shows. */
public interface JCAObject {

    Object getBackingObject();
}
