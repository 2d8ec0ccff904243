package com.lorlevik.prolog.pub;

/**
 * Class for storing variables. Typically, the variable is unbound when a
 * user creates it, but after unification and execution of other goals,
 * it may be bound.
 */
public class Variable
{
    /**
     * With this offset, displayVariable prints the name without a backquote suffix.
     */
    public static final int UNASSIGNED = -1;

    private String mName;
    private int mOffset;

    public Variable(String name)
    {
        mName = name;
        mOffset = UNASSIGNED;
    }

    public Variable(int offset)
    {
        // The name is derived from the offset, for example Variable(3) is named "X3" and printed
        // as X3`3.
        mName = "X" + offset;
        mOffset = offset;
    }

    public final String getName(){ return mName; }
    public final int getOffset(){ return mOffset; }
    public final void setOffset(int offset){ mOffset = offset; }
};
