/*
 * Displays a leaf expression: an atom, a NOT of an atom, or a two-argument class method. When the
 * leaf involves a choice member parameter, the label shows just that parameter and setAttributes
 * adds the choice's data type and the operator as separate fields, while the tooltip always prints
 * the whole expression.
 */
package com.lorlevik.windchill.option.expressions;

import com.lorlevik.windchill.option.expressions.jaxb.SubExpressionItem;
import com.lorlevik.wpcfg.logic.ChoiceMemberDefinition;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionClassMethod;
import com.lorlevik.wpcfg.logic.ExpressionNot;
import com.lorlevik.wpcfg.logic.ExpressionParameter;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

public class ExpressionLeaf extends ExpressionDisplay
{
    private static final String SPACE = " ";

    private static final String EQUAL_OPERATOR_LABEL = "";

    private Expression expression;

    public ExpressionLeaf(Expression expression)
    {
        this.expression = null;
        this.expression = expression;
    }

    @Override
    public String getType()
    {
        return ("leaf");
    }

    @Override
    public String getDisplayValue(ExpressionPrintContext printContext)
    {
        ExpressionParameter expressionParameter = getExpressionParameter();

        if (expressionParameter != null)
            // For a choice member, display only the choice; the operator is set as a separate label
            return expressionParameter.toString(printContext);
        else
            return expression.toString(printContext);

    }

    @Override
    public String getToolTip(ExpressionPrintContext tooltipContext)
    {
        return expression.toString(tooltipContext);
    }

    @Override
    public Expression getExpression()
    {
        return expression;
    }

    @Override
    public void setAttributes(SubExpressionItem subExpressionItem, ExpressionPrintContext printContext, ExpressionPrintContext tooltipContext)
    {
        super.setAttributes(subExpressionItem, printContext, tooltipContext);
        ExpressionParameter expParam = getExpressionParameter();
        // Only choice members get the extra fields; the operator label is empty for a plain atom,
        // the context's printed operator for NOT, and the method symbol plus a space for a class
        // method.
        if (expParam != null && isChoiceMember(expParam))
        {
            String dataType = getDataType(expParam);
            String operator = "";
            if (expression instanceof ExpressionNot)
            {
                operator = printContext.printOperator(expression);
            }
            else if (expression instanceof ExpressionClassMethod)
            {
                operator = ((ExpressionClassMethod) expression).getMethodSymbol() + SPACE;
            }
            subExpressionItem.setDataType(dataType);
            subExpressionItem.setOperatorLabel(operator);
        }
    }


    /**
     * Looks through one NOT, or to the second argument of a two-argument class method, and returns
     * the parameter found there only if it is a choice member; NOT(c) with c a choice gives c,
     * while an option parameter gives null.
     */
    public ExpressionParameter getExpressionParameter()
    {
        Expression exp = expression;
        if (exp instanceof ExpressionNot)
        {
            exp = expression.getArg(0);
        }
        else if (exp instanceof ExpressionClassMethod)
        {
            if (expression.getNumArgs() == 2)
            {
                exp = exp.getArg(1);
            }
        }
        ExpressionParameter expParam = null;
        if (exp instanceof ExpressionParameter && isChoiceMember(((ExpressionParameter) exp)))
            expParam = (ExpressionParameter) exp;
        return expParam;
    }

    private boolean isChoiceMember(ExpressionParameter expParam)
    {
        return (expParam.getDefinition() instanceof ChoiceMemberDefinition);
    }

    private String getDataType(ExpressionParameter expParam)
    {
        // Callers check isChoiceMember first, so the cast holds.
        ChoiceMemberDefinition chMem = ((ChoiceMemberDefinition) expParam.getDefinition());
        return chMem.getDataType();
    }
}
