package com.lorlevik.wpcfg.logic;

/**
 * Expression text that does not parse; the position counts characters from 1.
 */
public class ExpressionParseException extends Exception {

    private static final long serialVersionUID = 1L;
    private final int position;

    public ExpressionParseException(String message, int offset) {
        super(message + " at position " + (offset + 1));
        this.position = offset + 1;
    }

    public int getPosition() {
        return position;
    }
}
