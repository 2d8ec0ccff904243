package com.lorlevik.windchill.option.server;

import java.io.Serializable;

import wt.option.ComplexExpressionData;

/**
 * A row of an expressions table: one sub-expression (EXP1, EXP2, ...) of an expression. Rows sort
 * by the number in their id, so EXP2 comes before EXP10.
 */
public class ExpressionMemberInfo implements Comparable<ExpressionMemberInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    private final ComplexExpressionData.Member member;

    public ExpressionMemberInfo(ComplexExpressionData.Member member) {
        this.member = member;
    }

    public String getId() {
        return member.getId();
    }

    public String getExpression() {
        return member.getExpression();
    }

    public String getDescription() {
        return member.getDescription();
    }

    @Override
    public int compareTo(ExpressionMemberInfo other) {
        int byLength = Integer.compare(getId().length(), other.getId().length());
        return byLength != 0 ? byLength : getId().compareTo(other.getId());
    }
}
