/*
 * Stores the name and number that every iteration of an expression alias shares, and
 * ExpressionAlias forwards its getters and setters here. Both setters accept any value, null
 * included, without checking it.
 */
package com.lorlevik.windchill.option.model;

import wt.enterprise.Master;
import wt.util.WTPropertyVetoException;

/** What all iterations of an expression alias share: name and number. */
public class ExpressionAliasMaster extends Master {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        this.number = number;
    }
}
