/*
 * Builds a display tree from a logic expression and converts it into nested SubExpressionItem
 * objects. Constructing a root wraps the expression in an ExpressionDisplay and, unless it is a
 * leaf, creates a child node per argument, each child linking itself to its parent during
 * construction. Nested AND or OR chains are flattened so that one AND node holds all the operands.
 * toSubExpressionItem then walks the tree depth first, copying each display's attributes and the
 * node ids.
 */
package com.lorlevik.windchill.option.expressions;

import com.lorlevik.windchill.option.expressions.jaxb.SubExpressionItem;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionAnd;
import com.lorlevik.wpcfg.logic.ExpressionOr;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import wt.util.WTException;

public class ExpressionObject
{
    private ExpressionDisplay display;

    private ExpressionObject parent;

    private List<ExpressionObject> childExpressions = new ArrayList<ExpressionObject>();

    private String expressionId;

    public ExpressionObject(Expression expression)
    {
        initialize(expression);
    }

    public ExpressionObject(String id, Expression expression)
    {
        this(expression);
        setExpressionId(id);
    }

    /**
     * The child attaches to its parent before its own children are built, so the parent's list
     * keeps the argument order.
     */
    public ExpressionObject(Expression expression, ExpressionObject parent)
    {
        if (parent == null) { throw new IllegalArgumentException("parent cannot be null."); }

        setParent(parent);

        parent.addChild(this);

        initialize(expression);
    }

    private void initialize(Expression expression)
    {
        display = ExpressionDisplay.newInstance(expression);

        // Leaf displays keep their arguments inside the node, so NOT(atom) is one node, not two.
        if (expression != null && !(display.isLeafObject()))
        {
            processChildren(expression);
        }
    }

    /**
     * Each argument is compared with this node's own expression, even in recursion, so (A and (B
     * and (C or D))) gives this AND node the children A, B and one OR node, which in turn holds C
     * and D.
     */
    private void processChildren(Expression expression)
    {

        Expression displayExp = getDisplay().getExpression();
        for (int i = 0; i < expression.getNumArgs(); i++)
        {
            Expression subExp = expression.getArg(i);
            if (isContinuingAndOr(displayExp, subExp))
            {
                processChildren(subExp);
                continue;
            }

            new ExpressionObject(subExp, this);
        }
    }

    private boolean isContinuingAndOr(Expression eSuper, Expression eSub)
    {
        return ((isAndExpression(eSuper) && isAndExpression(eSub)) || (isOrExpression(eSuper) && isOrExpression(eSub)));
    }

    private boolean isOrExpression(Expression eSuper)
    {
        return eSuper instanceof ExpressionOr;
    }

    private boolean isAndExpression(Expression eSuper)
    {
        return eSuper instanceof ExpressionAnd;
    }

    @Override
    public String toString()
    {
        return display.toString();
    }

    public ExpressionDisplay getDisplay()
    {
        return display;
    }

    public void setParent(ExpressionObject expObject)
    {
        parent = expObject;
    }

    public ExpressionObject getParent()
    {
        return parent;
    }

    public void addChild(ExpressionObject expressionObject)
    {
        // Duplicates are detected with equals, which ExpressionObject does not override, so only
        // the same instance is rejected.
        if (!childExpressions.contains(expressionObject))
        {
            childExpressions.add(expressionObject);
        }
    }

    public Collection<ExpressionObject> getChildren()
    {
        return childExpressions;
    }

    public SubExpressionItem toSubExpressionItem(ExpressionPrintContext printContext, ExpressionPrintContext tooltipContext) throws WTException
    {
        SubExpressionItem subExpressionItem = new SubExpressionItem();
        setAttributes(subExpressionItem, printContext, tooltipContext);

        return subExpressionItem;
    }

    /**
     * Each child item is attached to its parent item before being filled, recursing through the
     * whole tree; every item is marked target enabled and gets its node's id, which is null unless
     * it was set.
     */
    private void setAttributes(SubExpressionItem subExpressionItem, ExpressionPrintContext printContext, ExpressionPrintContext tooltipContext)
    {
        getDisplay().setAttributes(subExpressionItem, printContext, tooltipContext);
        subExpressionItem.setTargetEnabled(true);

        subExpressionItem.setExpressionId(getExpressionId());

        for (ExpressionObject newExpression : getChildren())
        {
            SubExpressionItem sei = new SubExpressionItem();

            subExpressionItem.addChild(sei);

            newExpression.setAttributes(sei, printContext, tooltipContext);
        }

    }

    /**
     * @return the expressionId
     */
    public String getExpressionId()
    {
        return expressionId;
    }

    /**
     * @param expressionId
     *            the expressionId to set
     */
    public void setExpressionId(String expressionId)
    {
        this.expressionId = expressionId;
    }
}
