package com.lorlevik.wpcfg.logic.bean;

import java.io.Serializable;

/**
 * An option as an expression member; its variable holds the number entered for it.
 */
public class OptionMemberBean implements ExpressionMemberBean, Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;

    public OptionMemberBean(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
