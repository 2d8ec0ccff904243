/*
 * Holds one operator definition: its name, its precedence, and a type and associativity that the
 * constructor decodes from a Prolog specifier string. The int codes are private, so callers read
 * them only through the is- methods. There are no setters, so an instance does not change after
 * construction.
 */
package com.lorlevik.prolog.pub;

public class OpData {

    // Operator types
    private static final int INFIX = 0;

    private static final int POSTFIX = 1;

    private static final int PREFIX = 2;

    // Associativity
    private static final int NONASSOC = 0;

    private static final int LEFTASSOC = 1;

    private static final int RIGHTASSOC = 2;

    private int mType;

    private int mPrecedence;

    private int mAssoc;

    private String mName;

    public String getName() {
        return mName;
    }

    public int getPrecedence() {
        return mPrecedence;
    }

    public boolean isInfix() {
        return (mType == INFIX);
    }

    public boolean isPrefix() {
        return (mType == PREFIX);
    }

    public boolean isPostfix() {
        return (mType == POSTFIX);
    }

    public boolean isNonAssociative() {
        return (mAssoc == NONASSOC);
    }

    public boolean isLeftAssociative() {
        return (mAssoc == LEFTASSOC);
    }

    public boolean isRightAssociative() {
        return (mAssoc == RIGHTASSOC);
    }

    public OpData(String name, int precedence, String specifier) {
        mName = name;
        mPrecedence = precedence;

        // In a specifier, f marks the operator's position and y marks a side that may hold a term
        // of equal precedence; for yfx, f sits between two operands so the type is infix, and y on
        // the left makes it left associative.
        if ("fx".equals(specifier)) {
            // Nonassociative prefix operator
            mType = PREFIX;
            mAssoc = NONASSOC;
        } else if ("fy".equals(specifier)) {
            // Right associative prefix operator
            mType = PREFIX;
            mAssoc = RIGHTASSOC;
        } else if ("xf".equals(specifier)) {
            // Nonassociative postfix operator
            mType = POSTFIX;
            mAssoc = NONASSOC;
        } else if ("yf".equals(specifier)) {
            // Left associative postfix operator
            mType = POSTFIX;
            mAssoc = LEFTASSOC;
        } else if ("xfy".equals(specifier)) {
            // Right associative infix operator
            mType = INFIX;
            mAssoc = RIGHTASSOC;
        } else if ("yfx".equals(specifier)) {
            // Left associative infix operator
            mType = INFIX;
            mAssoc = LEFTASSOC;
        } else if ("xfx".equals(specifier)) {
            // Nonassociative infix operator
            mType = INFIX;
            mAssoc = NONASSOC;
        } else {
            // Any other specifier, including null, prints a message and leaves both codes at their
            // default of 0, so the object then reports itself as a nonassociative infix operator.
            System.out.println("Wrong type");
        }
    }

}
