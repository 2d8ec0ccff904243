/*
 * Declares an execution machine that is also a PolyStack, with a settable base, allocation and
 * freeing, unification of based terms and arrays, undo of unification, and variable dereferencing.
 */
package com.lorlevik.prolog.pub;

public interface Machine extends PolyStack {

    public int base();

    public void setBase(int base);

    public void alloc(int size);

    public void free();

    public boolean unify(int base1, Object d1, int base2, Object d2);

    public boolean unify(Variable v, Object d);

    public boolean unify(int base1, Object[] d1, int base2, Object[] d2);

    public void undoUnify();

    public BasedObject dereference(int base, Variable variable);

}
