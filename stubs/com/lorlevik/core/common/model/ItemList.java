// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.common.model;

import java.util.ArrayList;

/** A list of items sent to a client. */
public class ItemList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;
}
