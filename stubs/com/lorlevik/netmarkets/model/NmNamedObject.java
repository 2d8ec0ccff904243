// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.model;

/** A named row object. */
public class NmNamedObject extends NmObject {

    private static final long serialVersionUID = 1L;

    public NmNamedObject() {
    }

    public static NmNamedObject newNmNamedObject() {
        return new NmNamedObject();
    }
}
