/*
 * Gives each distinct variable name in a clause its own stack frame offset, so frame size equals
 * the count of distinct names.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.prolog.pub.Structure;
import com.lorlevik.prolog.pub.Variable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is responsible for allocating of variables into stackframe 
 */

class FrameCompiler {

  private int mOffset = 0;
  private Hashtable<String, Variable> mVariableMap = new Hashtable<String, Variable>();

  /**
   * Recurses through structure members; other data is ignored. For f(X, g(Y, X)), X gets 0, Y gets
   * 1, and the second X reuses 0, giving size 2.
   */
  public void allocVariables(Object data) {

    if (data instanceof Structure) {
      Structure structure = (Structure)data;
      for (int i = 0; i < structure.getArity(); i++)
      	allocVariables(structure.getMember(i));
      
    } else
      if (data instanceof Variable) {
        Variable var = (Variable)data;
        String name = var.getName();
        Variable old = mVariableMap.get(name);
        if (old == null) {
          DebugTools.assure(var.getOffset() == Variable.UNASSIGNED, "Reassigning a previously compiled variable");
          var.setOffset(mOffset++);
          mVariableMap.put(name, var);
        } else {
          // Same-named variables share the first occurrence's slot.
          var.setOffset(old.getOffset());
        }
      }
  }

  public int getFrameSize() {
    return mOffset;
  }

  public Variable[] variables() {
    // Returns null when no variables exist; otherwise each variable sits at its offset index.
    if (mOffset == 0) return null;
    Variable result[] = new Variable[mOffset];

      Enumeration<Variable> e = mVariableMap.elements();
      while (e.hasMoreElements()) {
        Variable var = e.nextElement();
        result[var.getOffset()] = var;
      }

    return result;
  }

}
