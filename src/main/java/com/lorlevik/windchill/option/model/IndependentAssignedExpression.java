package com.lorlevik.windchill.option.model;

import wt.enterprise.RevisionControlled;
import wt.option.BasicExpressionData;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.util.WTPropertyVetoException;

/**
 * An expression assigned to an independent expression assignable, kept as an object of its own
 * (versioned, so it can be checked out and revised). It is basic when its expression is a
 * {@link BasicExpressionData} (a choice selection). Its name lives on its
 * {@link IndependentAssignedExpressionMaster} (made when first set).
 */
public class IndependentAssignedExpression extends RevisionControlled implements Expressionable {

    private static final long serialVersionUID = 1L;

    private ExpressionData expressionData;

    private IndependentAssignedExpressionMaster master() {
        if (getMasterReference() == null) {
            setMaster(new IndependentAssignedExpressionMaster());
        }
        return (IndependentAssignedExpressionMaster) getMaster();
    }

    public String getName() {
        return getMasterReference() == null ? null : ((IndependentAssignedExpressionMaster) getMaster()).getName();
    }

    public void setName(String name) throws WTPropertyVetoException {
        master().setName(name);
    }

    public boolean isBasicExpression() {
        return expressionData instanceof BasicExpressionData;
    }

    @Override
    public ExpressionData getExpressionData() {
        return expressionData;
    }

    @Override
    public void setExpressionData(ExpressionData expressionData) throws WTPropertyVetoException {
        this.expressionData = expressionData;
    }
}
