/*
 * Stores the variable bindings made during unification on a single stack. alloc and free open and
 * close frames: a slot holding the saved base, followed by variable slots. Binding a variable
 * writes a VarLink or VarPair into its slot and pushes an UndoRecord, so failure can clear it
 * again. A successful public unify pushes the earlier top of stack, which undoUnify later pops to
 * unwind every binding made since.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.prolog.pub.BasedObject;
import com.lorlevik.prolog.pub.CompareService;
import com.lorlevik.prolog.pub.DummyVariable;
import com.lorlevik.prolog.pub.Machine;
import com.lorlevik.prolog.pub.Structure;
import com.lorlevik.prolog.pub.Variable;

final class WLMachine extends WLPolyStack implements Machine {
  /**
   * Index of the current frame's saved-base slot; the frame's variables start one above it.
   */
  private int mBase = 0;

  public int base() {
    return mBase;
  }

  public void setBase(int base) {
    mBase = base;
  }

  /**
   * For example, with tos 10 and n 3, mBase becomes 10, slot 10 keeps the old base, slots 11 to 13
   * are variables and the size becomes 14.
   */
  public void alloc(int n) {
    int prevBase = base();
    mBase = tos();
    push(prevBase);
    setSize(mBase + 1 + n);
  }

  /**
   * Cutting the stack back to mBase + 1 leaves the saved base on top, so popInt restores the
   * caller's frame; each call must pair with an earlier alloc.
   */
  public void free() {
    setSize(mBase + 1);
    mBase = popInt();
  }

  public void link(int addr, int addr2) {
    DebugTools.assure(objectAt(addr) == null, "binding a bound var");
    // A self-link is skipped because root would then loop forever on that slot.
    if (addr != addr2) {
      set(addr, new VarLink(addr2));
      push(new UndoRecord(addr));
    }
  }

  /**
   * Keeps the term's base with it so that the term's variables resolve in the frame they came
   * from.
   */
  public void link(int addr, int base, Object data) {
    DebugTools.assure(objectAt(addr) == null, "binding a bound var");
    set(addr, new VarPair(base, data));
    push(new UndoRecord(addr));
  }

  /**
   * Every entry above prevTos must be an UndoRecord, or the cast fails.
   */
  public void undo(int prevTos) {
    while (tos() > prevTos) {
      Object obj = popObject();
      DebugTools.assure((obj != null), "UndoRecord is null");
      UndoRecord ur = (UndoRecord) obj;
      int addr = ur.mAddr;
      DebugTools.assure((objectAt(addr) != null), "undoing an unbound var");
      set(addr, null);
    }
  }

  /**
   * Offset 0 maps to base + 1 because the base slot itself holds the saved base.
   */
  public int getVarAddress(int base, int offset) {
    return base + 1 + offset;
  }

  public int getVarAddress(int base, Variable var) {
    return getVarAddress(base, var.getOffset());
  }

  /**
   * Follows VarLink chains until it reaches an unbound slot, returned as a link to that slot, or a
   * bound term, returned as its VarPair.
   */
  private VarValue root(int base, Variable var1) {
    int addr = getVarAddress(base, var1);
    DebugTools.assure(addr != -1, "unify (): uncompiled variable");
    for (; ; ) {
      Object obj = objectAt(addr);
      DebugTools.assure(obj == null || obj instanceof VarValue, "Illegal var value");
      if (obj == null) {
        return new VarLink(addr);
      } else {
        if (obj instanceof VarLink) {
          VarLink link = (VarLink) obj;
          addr = link.mAddr;
        } else {
          VarPair pair = (VarPair) obj;
          return pair;
        }
      }
    }
  }

  private VarValue root(int base, Object obj) {
    if (obj instanceof Variable) {
      return root(base, (Variable) obj);
    } else {
      return new VarPair(base, obj);
    }
  }

  public BasedObject dereference(int base, Variable var) {
    return (BasedObject) root(base, var);
  }

  /**
   * Bindings made here stay in place even on failure; the caller has to undo them.
   */
  private boolean unifyNoRollBack(int base1, Object obj1, int base2, Object obj2) {
    // A DummyVariable matches anything and binds nothing.
    if (obj1 instanceof DummyVariable || obj2 instanceof DummyVariable) {
      return true;
    } else if (base1 == base2 && obj1 == obj2) {
      return true;
    } else {
      VarValue root1 = root(base1, obj1);
      VarValue root2 = root(base2, obj2);

      Object data1;
      int base1b;
      Object data2;
      int base2b;

      // If either side is unbound, it is bound to the other side; when both are unbound, the first
      // is linked to the second.
      if (root1 instanceof VarLink) {
        int addr1 = ((VarLink) root1).mAddr;
        if (root2 instanceof VarLink) {
          int addr2 = ((VarLink) root2).mAddr;
          link(addr1, addr2);
          return true;
        } else {
          data2 = ((VarPair) root2).mData;
          base2b = ((VarPair) root2).mBase;
          link(addr1, base2b, data2);
          return true;
        }
      } else {
        data1 = ((VarPair) root1).mData;
        base1b = ((VarPair) root1).mBase;
        if (root2 instanceof VarLink) {
          int addr2 = ((VarLink) root2).mAddr;
          link(addr2, base1b, data1);
          return true;
        } else {
          data2 = ((VarPair) root2).mData;
          base2b = ((VarPair) root2).mBase;
        }
      }

      // Structures match when functor and arity agree and every member unifies, each member
      // resolved under its own structure's base.
      if (data1 instanceof Structure && data2 instanceof Structure) {
        Structure s1 = (Structure) data1;
        Structure s2 = (Structure) data2;
        if (!(s1.getFunctor().equals(s2.getFunctor()))) {
          return false;
        } else {
          int n = s1.getArity();
          if (n != s2.getArity()) return false;
          for (int i = 0; i < n; i++) {
            if (!unifyNoRollBack(base1b, s1.getMember(i), base2b, s2.getMember(i))) {
              return false;
            }
          }
          return true;
        }
      } else {
        // Everything else, including a structure against a non-structure, is decided by
        // CompareService.equalObjects.
        return CompareService.equalObjects(data1, data2);
      }
    }
  }

  public boolean unify(int base, Object[] params1, int base2, Object[] params2) {
    // A null array counts as zero parameters.
    int n1 = (params1 != null) ? params1.length : 0;
    int n2 = (params2 != null) ? params2.length : 0;
    if (n1 != n2) return false;
    int prevTos = tos();
    boolean success = true;
    for (int i = 0; success && i < n1; i++) {
      success = unifyNoRollBack(base, params1[i], base2, params2[i]);
    }
    // On success the earlier top of stack goes above the new undo records for undoUnify; on
    // failure the bindings from the partial match are cleared at once.
    if (success) {
      push(prevTos);
    } else {
      undo(prevTos);
    }
    return success;
  }

  public boolean unify(int base1, Object obj1, int base2, Object obj2) {
    int prevTos = tos();
    boolean success = unifyNoRollBack(base1, obj1, base2, obj2);
    if (success) {
      push(prevTos);
    } else {
      undo(prevTos);
    }
    return success;
  }

  /**
   * The variable and the object are both resolved in the current frame.
   */
  public boolean unify(Variable var, Object obj) {
    return unify(base(), var, base(), obj);
  }

  public void undoUnify() {
    // Assumes nothing has been pushed since the matching successful unify, so the top is its saved
    // top of stack.
    int pos = popInt();
    undo(pos);
  }

}
