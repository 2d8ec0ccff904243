package com.lorlevik.prolog.pub;

/**
 * This interface defines a stack that can hold both objects and integers.
 */
public interface PolyStack {

    /**
     * Objects and ints share one stack, so each pop must use the method matching what was pushed.
     */
    public void push(Object o);

    public void push(int i);

    public Object popObject();

    public int popInt();

    public void set(int offset, Object o);

    public void set(int offset, int i);

    public Object peekObject(int offset);

    public int peekInt(int offset);

    public Object objectAt(int index);

    public int intAt(int index);

    public int tos();

    public void setSize(int size);


}
