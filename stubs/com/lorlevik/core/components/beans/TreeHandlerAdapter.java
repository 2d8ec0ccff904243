// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import wt.util.WTException;

/** A tree with no nodes, to be extended. */
public abstract class TreeHandlerAdapter implements TreeHandler {

    @Override
    public List getRootNodes() throws WTException {
        return Collections.emptyList();
    }

    @Override
    public Map<Object, List> getNodes(List parents) throws WTException {
        return Collections.emptyMap();
    }
}
