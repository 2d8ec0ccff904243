// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** Tree nodes. */
public final class TreeNode {

    /** Stands for the parent of a tree's root nodes. */
    public static final TreeNode RootNode = new TreeNode();

    private TreeNode() {
    }

    @Override
    public String toString() {
        return "root";
    }
}
