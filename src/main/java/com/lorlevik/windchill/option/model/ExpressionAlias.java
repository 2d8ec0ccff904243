/*
 * Holds a reusable expression whose name and number are stored on an ExpressionAliasMaster, while
 * the expression data belongs to each iteration. The master is created by the first setter call.
 * Until then, both getters return null.
 */
package com.lorlevik.windchill.option.model;

import wt.enterprise.RevisionControlled;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.util.WTPropertyVetoException;

/**
 * A named expression that other expressions use as a member. Name and number live on its
 * {@link ExpressionAliasMaster} (made when first set).
 */
public class ExpressionAlias extends RevisionControlled implements Expressionable {

    private static final long serialVersionUID = 1L;

    private ExpressionData expressionData;

    /**
     * Attaches a new master only when none is referenced, so the first setName or setNumber call
     * builds it and later calls reuse it.
     */
    private ExpressionAliasMaster master() {
        if (getMasterReference() == null) {
            setMaster(new ExpressionAliasMaster());
        }
        return (ExpressionAliasMaster) getMaster();
    }

    public String getName() {
        // Reads through the master reference without creating a master, so a fresh alias reports
        // null instead of gaining an empty master.
        return getMasterReference() == null ? null : ((ExpressionAliasMaster) getMaster()).getName();
    }

    public void setName(String name) throws WTPropertyVetoException {
        master().setName(name);
    }

    public String getNumber() {
        return getMasterReference() == null ? null : ((ExpressionAliasMaster) getMaster()).getNumber();
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        master().setNumber(number);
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
