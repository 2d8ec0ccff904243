/*
 * Supplies the leaf test and the listener bookkeeping of a Swing TreeModel, leaving root, children
 * and value changes to subclasses. Listeners sit in a Hashtable keyed by themselves, and each
 * broadcast method walks that table and hands the given TreeModelEvent to the matching
 * TreeModelListener callback. A subclass builds the event and calls the matching broadcast method
 * after it changes its data; nothing here fires events on its own.
 */
package com.lorlevik.ddl.util.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

public abstract class AbstractTreeModel implements TreeModel {


    /**
     * Keyed by the listener itself, so adding the same listener twice keeps one entry and it hears
     * each broadcast once; the order of notification follows Hashtable enumeration, not the order
     * of registration.
     */
    private Hashtable<TreeModelListener, TreeModelListener> mListeners = new Hashtable<TreeModelListener, TreeModelListener>();


    @Override
    public boolean isLeaf(Object node) {
        // A node with zero children counts as a leaf, so a container node that is empty shows as a
        // leaf too.
        return getChildCount(node) == 0;
    }

    /**
     * Adds a listener for the TreeModelEvent posted after the tree changes.
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
        // Hashtable rejects a null key with a NullPointerException, so a null listener cannot be
        // registered.
        mListeners.put(l, l);
    }

    /**
     * Removes a listener previously added with <B>addTreeModelListener()</B>.
     */
    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        mListeners.remove(l);
    }

    public void broadcastInserted(final TreeModelEvent e) {
        Enumeration listeners = mListeners.elements();
        while (listeners.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener) listeners.nextElement();
            listener.treeNodesInserted(e);
        }
    }

    public void broadcastRemoved(final TreeModelEvent e) {
        Enumeration listeners = mListeners.elements();
        while (listeners.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener) listeners.nextElement();
            listener.treeNodesRemoved(e);
        }
    }

    public void broadcastChanged(final TreeModelEvent e) {
        Enumeration listeners = mListeners.elements();
        while (listeners.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener) listeners.nextElement();
            listener.treeNodesChanged(e);
        }
    }

    public void broadcastStructureChanged(final TreeModelEvent e) {
        Enumeration listeners = mListeners.elements();
        while (listeners.hasMoreElements()) {
            TreeModelListener listener = (TreeModelListener) listeners.nextElement();
            listener.treeStructureChanged(e);
        }
    }

}
