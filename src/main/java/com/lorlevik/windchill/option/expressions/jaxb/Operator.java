package com.lorlevik.windchill.option.expressions.jaxb;

import java.io.Serializable;

/**
 * An operator the expression editor offers: its symbol in the expression text and its label.
 */
public class Operator implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String symbol;
    private final String label;

    public Operator(String symbol, String label) {
        this.symbol = symbol;
        this.label = label;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getLabel() {
        return label;
    }
}
