package com.lorlevik.wpcfg.logic;

/**
 * A hook the evaluator calls on its way through the tree.
 */
public interface ExpressionTraverser {

    /**
     * Called with each class-method call and its evaluated arguments just before the call;
     * returns the arguments to call it with.
     */
    Object[] visit(ExpressionClassMethod call, Object[] arguments);
}
