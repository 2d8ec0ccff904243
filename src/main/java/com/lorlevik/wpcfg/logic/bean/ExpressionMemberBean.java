package com.lorlevik.wpcfg.logic.bean;

/**
 * A member of an expression as the option layer hands it out for evaluation and display: a
 * choice, an option or an expression alias. The name is the member's variable in the expression.
 */
public interface ExpressionMemberBean {

    String getName();
}
