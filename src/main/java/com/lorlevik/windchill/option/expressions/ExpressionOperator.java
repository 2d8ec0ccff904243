/*
 * Displays a non-leaf expression as an "operator" node whose label is just the operator and whose
 * tooltip is the full expression printed with the tooltip context.
 */
package com.lorlevik.windchill.option.expressions;

import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionClassMethod;
import com.lorlevik.wpcfg.logic.ExpressionEqual;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

public class ExpressionOperator extends ExpressionDisplay
{
    private static final String EQUALS = "==";

    private Expression expression;

    public ExpressionOperator(Expression expression)
    {
        this.expression = expression;
    }

    @Override
    public String getType()
    {
        return "operator";
    }

    /**
     * Class methods show their method symbol and equality shows "==" directly; other expressions
     * use the context's operator printer, and a null expression gives an empty label and a null
     * tooltip.
     */
    @Override
    public String getDisplayValue(ExpressionPrintContext printContext)
    {
        String value = "";
        if (expression instanceof ExpressionClassMethod)
        {
            value = ((ExpressionClassMethod) expression).getMethodSymbol();
        }
        else if (expression instanceof ExpressionEqual)
        {
            value = EQUALS;
        }
        else if (expression != null)
        {
            value = printContext.printOperator(expression);
        }
        return value;
    }

    @Override
    public String getToolTip(ExpressionPrintContext tooltipContext)
    {
        String toolTip = null;
        if (expression != null)
            toolTip = expression.toString(tooltipContext);
        return toolTip;
    }

    @Override
    public Expression getExpression()
    {
        return expression;
    }

    @Override
    public String toString()
    {        
        return super.toString();
    }
}
