package com.lorlevik.windchill.option.expression;

import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import java.io.Serializable;
import java.util.Collection;

import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;

/**
 * An expression as it is evaluated and shown: its stored data (members named by id) and the
 * beans of the members it names, whose names are those ids.
 */
public class LogicalExpressionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ComplexExpressionData expressionData;
    private final Collection<ExpressionMemberBean> expressionMemberBeans;
    private WTContainerRef containerRef;

    public LogicalExpressionInfo(ComplexExpressionData expressionData, Collection<ExpressionMemberBean> expressionMemberBeans) {
        this.expressionData = expressionData;
        this.expressionMemberBeans = expressionMemberBeans;
    }

    public ComplexExpressionData getExpressionData() {
        return expressionData;
    }

    public Collection<ExpressionMemberBean> getExpressionMemberBeans() {
        return expressionMemberBeans;
    }

    /** The container whose format the expression is shown in. */
    public WTContainerRef getContainerRef() {
        return containerRef;
    }

    public void setContainerRef(WTContainerRef containerRef) {
        this.containerRef = containerRef;
    }
}
