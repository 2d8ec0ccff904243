// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import java.util.List;
import java.util.Map;

import wt.util.WTException;

/** Gives a tree's root nodes and the children of nodes. */
public interface TreeHandler {

    List getRootNodes() throws WTException;

    Map<Object, List> getNodes(List parents) throws WTException;
}
