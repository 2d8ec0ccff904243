// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** Builds a tree's nodes: the roots for {@link TreeNode#RootNode}, else a node's children. */
public interface TreeDataBuilderAsync {

    void buildNodeData(Object parent, ComponentResultProcessor processor) throws Exception;
}
