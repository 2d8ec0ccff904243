// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.common.jaxb;

import java.util.ArrayList;

/** A list that goes over the wire. */
public class SerializableList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;
}
