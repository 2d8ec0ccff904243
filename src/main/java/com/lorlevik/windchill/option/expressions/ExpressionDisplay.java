/*
 * Base type for how one node of a logic expression is shown in an expression tree: subclasses
 * supply type, label, tooltip and the underlying expression, and setAttributes copies the first
 * three onto a SubExpressionItem. The static newInstance picks the subclass by inspecting the
 * expression, and marks leaf displays so that callers building the tree stop descending there.
 */
package com.lorlevik.windchill.option.expressions;

import com.lorlevik.windchill.option.expressions.jaxb.SubExpressionItem;
import com.lorlevik.wpcfg.logic.AtomExpression;
import com.lorlevik.wpcfg.logic.BaseParameter;
import com.lorlevik.wpcfg.logic.BinaryExpression;
import com.lorlevik.wpcfg.logic.ChoiceMemberDefinition;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionClassMethod;
import com.lorlevik.wpcfg.logic.ExpressionNot;
import com.lorlevik.wpcfg.logic.ExpressionParameter;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;
import com.lorlevik.wpcfg.logic.MultipleArgExpression;
import com.lorlevik.wpcfg.logic.OptionMemberDefinition;
import com.lorlevik.wpcfg.logic.PredefinedFunctions;
import com.lorlevik.wpcfg.logic.UnaryExpression;

public abstract class ExpressionDisplay
{
    /**
     * Set only by newInstance for leaf displays; ExpressionObject reads it to decide whether to
     * add child nodes.
     */
    private boolean isLeafObject = false;

    public abstract String getType();

    public abstract String getDisplayValue(ExpressionPrintContext printContext);

    public abstract String getToolTip(ExpressionPrintContext tooltipContext);

    public abstract Expression getExpression();

    /**
     * ExpressionLeaf extends this to add a data type and an operator label after these three
     * fields.
     */
    public void setAttributes(SubExpressionItem subExpressionItem, ExpressionPrintContext printContext, ExpressionPrintContext tooltipContext)
    {
        subExpressionItem.setLabel(getDisplayValue(printContext));
        subExpressionItem.setTooltip(getToolTip(tooltipContext));
        subExpressionItem.setType(getType());
    }

    public boolean isLeafObject()
    {
        return isLeafObject;
    }

    protected void setIsLeafObject(boolean isLeafObject)
    {
        this.isLeafObject = isLeafObject;
    }

    /**
     * Checks run in order, so the leaf test wins over the operator cases: NOT(atom) is a leaf
     * rather than a unary operator, and a predefined two-argument function over an option and a
     * choice is a leaf rather than an operator. Other multi-argument expressions become functions
     * unless their method is predefined, and anything matching no case yields null.
     */
    public static ExpressionDisplay newInstance(Expression expression)
    {
        ExpressionDisplay dislay = null; 
        
        if (isLeafObject(expression))
        {
            dislay = new ExpressionLeaf(expression);
            dislay.setIsLeafObject(true); 
        }
        else if (expression instanceof BinaryExpression || expression instanceof UnaryExpression)
        {
            dislay = new ExpressionOperator(expression);
        }
        else if (expression instanceof MultipleArgExpression)
        {
            if (!isPredefinedFunction(expression))
            {
                dislay = new ExpressionFunction( (ExpressionClassMethod) expression);
            }
            else
            {
                dislay = new ExpressionOperator(expression);
            }
        }
       
        return dislay; 
    }
    
    @Override
    public String toString()
    {
        return getExpression().toString();
    }

    /**
     * Matches a predefined function with exactly two arguments, the first an option member
     * parameter and the second a choice member parameter.
     */
    private static boolean isNumericExpression(Expression expression)
    {
        return isPredefinedFunction(expression) && expression.getNumArgs() == 2 && isOptionOrChoice(expression.getArg(0), false) && isOptionOrChoice(expression.getArg(1), true);

    }

    private static boolean isOptionOrChoice(Expression expression, boolean isChoice)
    {
        boolean status = false;
        if ((expression instanceof ExpressionParameter))
        {
            BaseParameter baseParameter = ((ExpressionParameter) expression).getDefinition();
            if ((isChoice) && (baseParameter instanceof ChoiceMemberDefinition))
            {
                status = true;
            }
            else if (!isChoice && baseParameter instanceof OptionMemberDefinition)
            {
                status = true;
            }
        }
        return status;
    }

    private static boolean isPredefinedFunction(Expression expression)
    {
        boolean status = false;
        // A method counts as predefined when its declaring class is PredefinedFunctions or a
        // subtype of it.
        if (expression instanceof ExpressionClassMethod && PredefinedFunctions.class.isAssignableFrom(((ExpressionClassMethod) expression).getMethod().getDeclaringClass()))
        {
            status = true;
        }
        
        return status; 
    }

    private static boolean isLeafObject(Expression expression)
    {
        return (expression instanceof AtomExpression | isNegatedExpressionLeaf(expression) | isNumericExpression(expression));
    }

    private static boolean isNegatedExpressionLeaf(Expression expression)
    {
        return (expression instanceof ExpressionNot && expression.getNumArgs() == 1 && expression.getArg(0) instanceof AtomExpression);
    }
}
