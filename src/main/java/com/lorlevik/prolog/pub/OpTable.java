/*
 * Keeps operator definitions in three tables, for prefix, infix and postfix operators, each keyed
 * by operator name. addOperator builds an OpData and files it in the table that matches its type,
 * so one name can be both prefix and infix, as minus is. The constructor preloads a default set
 * with precedences from 1200 down to 50, and callers then query by name through the is- and get-
 * methods.
 */
package com.lorlevik.prolog.pub;

import java.util.Hashtable;

public class OpTable {

    private Hashtable mPrefixTable = new Hashtable();

    private Hashtable mInfixTable = new Hashtable();

    private Hashtable mPostfixTable = new Hashtable();

    public void addOperator(String name, int precedence, String specifier) {
        OpData op = new OpData(name, precedence, specifier);

        if (op.isPrefix()) {
            // Hashtable.put replaces any earlier entry with the same name in that table, so adding
            // an operator again with the same type overrides its precedence and associativity.
            mPrefixTable.put(name, op);
        } else if (op.isInfix()) {
            mInfixTable.put(name, op);
        } else if (op.isPostfix()) {
            mPostfixTable.put(name, op);
        } else {
            System.out.println("What kind of OpData is this?");
        }
    }

    public OpTable() {
        // Add some default operators
        addOperator(":-", 1200, "xfx");
        addOperator("-->", 1200, "xfx");
        // This ":-" goes into the prefix table, alongside its infix entry, so the two entries do
        // not clash.
        addOperator(":-", 1200, "fx");
        addOperator("?-", 1200, "fx");

        addOperator(";", 1100, "xfy");
        addOperator("->", 1050, "xfy");
        addOperator(",", 1000, "xfy");

        addOperator("=", 700, "xfx");
        addOperator("\\=", 700, "xfx");
        addOperator("==", 700, "xfx");
        addOperator("\\==", 700, "xfx");
        addOperator("@<", 700, "xfx");
        addOperator("@=<", 700, "xfx");
        addOperator("@>", 700, "xfx");
        addOperator("@>=", 700, "xfx");
        addOperator("is", 700, "xfx");
        addOperator("=:=", 700, "xfx");
        addOperator("=\\=", 700, "xfx");
        addOperator("<", 700, "xfx");
        addOperator("<=", 700, "xfx");
        addOperator("=<", 700, "xfx");
        addOperator(">", 700, "xfx");
        addOperator(">=", 700, "xfx");

        addOperator("=..", 700, "xfx");
        addOperator("+", 500, "yfx");
        addOperator("-", 500, "yfx");
        addOperator("/\\", 500, "yfx");
        addOperator("\\/", 500, "yfx");

        addOperator("*", 400, "yfx");
        addOperator("/", 400, "yfx");
        addOperator("//", 400, "yfx");
        addOperator("rem", 400, "yfx");
        addOperator("mod", 400, "yfx");
        addOperator("<<", 400, "yfx");
        addOperator(">>", 400, "yfx");

        addOperator("**", 200, "xfx");
        addOperator("^", 200, "xfy");
        addOperator("\\", 200, "fy");
        // Minus is infix at 500 and prefix at 200; the two entries live in separate tables.
        addOperator("-", 200, "fy");

        addOperator("@", 100, "xfx");

        addOperator(":", 50, "xfx");

    }

    public boolean isPrefix(String name) {
        return mPrefixTable.containsKey(name);
    }

    public boolean isInfix(String name) {
        return mInfixTable.containsKey(name);
    }

    public boolean isPostfix(String name) {
        return mPostfixTable.containsKey(name);
    }

    /**
     * True only when the name is in none of the three tables; for example, foo gives true and
     * minus gives false.
     */
    public boolean isNonfix(String name) {
        return (!mPrefixTable.containsKey(name)) && (!mInfixTable.containsKey(name)) && (!mPostfixTable.containsKey(name));
    }

    /**
     * Each getter returns null for a name that is not in its table; a null name makes Hashtable
     * throw NullPointerException in both the lookups and the is- checks.
     */
    public OpData getPrefix(String name) {
        return (OpData) mPrefixTable.get(name);
    }

    public OpData getInfix(String name) {
        return (OpData) mInfixTable.get(name);
    }

    public OpData getPostfix(String name) {
        return (OpData) mPostfixTable.get(name);
    }

}
