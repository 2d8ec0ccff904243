package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Machine;
import com.lorlevik.prolog.pub.Variable;

/**
 * A predicate written in Java. Its arguments are the variables at offsets 0..arity-1 of the frame
 * at machine.base() when call or redo runs.
 */
public abstract class WLAbstractBuiltInClause {
  private Object[] mFormalArgs;

  protected WLAbstractBuiltInClause(int arity) {
    mFormalArgs = new Object[arity];
    for (int i = 0; i < arity; i++)
      mFormalArgs[i] = new Variable(i);
  }

  public int getArity() {
    return mFormalArgs.length;
  }

  public Object[] formalArgs() {
    return mFormalArgs;
  }

  /**
   * First solution; false fails the call. Bindings made here must be undone by redo.
   */
  public abstract boolean call(Machine machine);

  /**
   * Next solution on backtracking; deterministic by default.
   */
  public boolean redo(Machine machine) {
    return false;
  }

}
