package com.lorlevik.wpcfg.logic;

/**
 * Tells the parser what a member name in the text stands for, for instance a choice or option of
 * an option set, looked up by name or by number.
 */
public interface ExpressionMemberResolver {

    /**
     * The member written as {@code name}, or null when there is none.
     */
    BaseParameter resolve(String name);
}
