package com.lorlevik.wpcfg.family;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.psb.server.GetAssignedExpressionOperation;
import com.lorlevik.wpcfg.logic.Constraint;
import com.lorlevik.wpcfg.logic.ConstraintExpression;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.LogicBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wt.generic.Genericizable;
import wt.option.ExpressionAssignable;
import wt.util.WTException;

/**
 * Reads the logic of a genericizable instance.
 */
public final class GenericizableInstanceHelper {

    private GenericizableInstanceHelper() {
    }

    /**
     * The logic base of the instance: one constraint for each sub-expression of the expression
     * assigned to it (its latest iteration), in order; a sub-expression that no longer parses is
     * left out. No application data.
     */
    public static LogicBase getLogicBase(Genericizable instance) throws WTException {
        List<Constraint> constraints = new ArrayList<Constraint>();
        if (instance instanceof ExpressionAssignable) {
            for (Expression expression : ExpressionHelper.parseExpression(
                    GetAssignedExpressionOperation.getAssignedExpression((ExpressionAssignable) instance, null), null, null)
                    .values()) {
                constraints.add(new ConstraintExpression(expression));
            }
        }
        return new LogicBase(constraints, Collections.emptyMap());
    }
}
