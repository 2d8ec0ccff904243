package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.model.IndependentAssignedExpressionMaster;

import wt.fc.ObjectToObjectLink;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;

/**
 * Assigns an independent assigned expression (its master, role B "expressionMaster") to an
 * independent expression assignable (role A "assignable"). A new iteration of the assignable
 * keeps the link; the config specs pick the iteration of the expression.
 */
public class IndependentAssignedExpressionLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String ASSIGNABLE_ROLE = "assignable";
    public static final String EXPRESSION_MASTER_ROLE = "expressionMaster";

    public static IndependentAssignedExpressionLink newIndependentAssignedExpressionLink(
            IndependentExpressionAssignable assignable, IndependentAssignedExpressionMaster expressionMaster)
            throws WTException {
        IndependentAssignedExpressionLink link = new IndependentAssignedExpressionLink();
        link.initialize(assignable, expressionMaster);
        return link;
    }

    public IndependentExpressionAssignable getAssignable() {
        return (IndependentExpressionAssignable) getRoleAObject();
    }

    public IndependentAssignedExpressionMaster getExpressionMaster() {
        return (IndependentAssignedExpressionMaster) getRoleBObject();
    }
}
