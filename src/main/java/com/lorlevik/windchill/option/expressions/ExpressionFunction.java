/*
 * Displays a non-predefined class-method expression as a "function" node, printing label and
 * tooltip with the same function printer so that only the print context differs between them.
 */
package com.lorlevik.windchill.option.expressions;

import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionClassMethod;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

public class ExpressionFunction extends ExpressionDisplay
{
	private ExpressionClassMethod expression;

	public ExpressionFunction(ExpressionClassMethod expression)
	{
		this.expression = expression;
	}

	@Override
	public String getType()
	{
		return "function";
	}

	@Override
	public String getDisplayValue(ExpressionPrintContext printContext)
	{
		return printContext.printFunction(expression);
	}

	@Override
	public String getToolTip(ExpressionPrintContext tooltipContext)
	{
		return tooltipContext.printFunction(expression);
	}

	@Override
	public Expression getExpression()
	{
		return expression;
	}
	
}
