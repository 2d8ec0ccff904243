package com.lorlevik.windchill.option.expression;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Texts of the expression services and of the forms that assign expressions.
 */
@RBUUID("com.lorlevik.windchill.option.expression.expressionResource")
public final class expressionResource extends WTListResourceBundle {

    /** {0}: the display identity of the object the expression is for. */
    @RBEntry("No option set is assigned to \"{0}\".")
    public static final String NO_ASSIGNED_OPTIONSET = "NO_ASSIGNED_OPTIONSET";

    /** {0}: the errors of the sub-expressions, each as "id: message", joined by "; ". */
    @RBEntry("The expression is not valid: {0}")
    public static final String INVALID_EXPRESSION = "INVALID_EXPRESSION";
}
