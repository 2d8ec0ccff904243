package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.CompilerException;
import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Library;
import com.lorlevik.prolog.pub.Machine;
import com.lorlevik.prolog.pub.Predicate;
import com.lorlevik.prolog.pub.PrintService;
import com.lorlevik.prolog.pub.Query;
import com.lorlevik.prolog.pub.Structure;
import com.lorlevik.prolog.pub.Symbols;
import com.lorlevik.prolog.pub.Variable;

import java.util.Vector;

/**
 * Compiles clauses into chains of executable units, adding them to the predicates of a library,
 * and goals into queries. Predicates are keyed name/arity.
 *
 * Calling protocol: a goal is entered with its failure and exit continuations. On success it
 * leaves its redo Forwarder on top of the stack and goes to exit; a Returner then redoes it. On
 * failure it leaves the stack as it found it and goes to the failure continuation. Every
 * continuation runs at the base of the clause it belongs to.
 *
 * The built-in write/1 lives in the compiler's own system module, which is searched before the
 * library. The control constructs true, fail, repeat, !, ',', ';' and '->' are compiled in place.
 */
public class WLCompiler {
  private static final String ARROW = "->".intern();
  private static final String DCG_ARROW = "-->".intern();
  private static final String QUERY = "?-".intern();

  private Vector<Object> mClauses = new Vector<Object>();
  private WLModule mSystem = new WLModule(Symbols.SYSTEM);
  /** Slots of the clause being compiled: its variables, then one mark slot per if-then-else. */
  private int mFrameSize = 0;

  public WLCompiler() {
    addBuiltIn(WritePredicate.functor(), new WritePredicate());
  }

  /**
   * Stores a clause (Head or Head :- Body) for the next compile.
   */
  public void addClause(Object clause) {
    mClauses.addElement(clause);
  }

  /**
   * Adds the stored clauses, in order, to the predicates of library, and forgets them.
   */
  public void compile(Library library) throws CompilerException {
    try {
      for (int i = 0; i < mClauses.size(); i++)
        compileClause(mClauses.elementAt(i), library);
    } finally {
      mClauses.removeAllElements();
    }
  }

  /**
   * A query for goal, whose variables are the ones reported by the query. Predicates the goal
   * names are looked up in library. Compiling sets the offsets of the goal's variables, so a goal
   * is compiled once.
   */
  public Query query(Object goal, Library library) throws CompilerException {
    FrameCompiler frame = new FrameCompiler();
    frame.allocVariables(goal);
    Variable[] vars = frame.variables();
    // The goal is the body of a clause whose head takes the query variables, so it has a frame
    // of its own and a cut in it cuts the query.
    ExecutableUnit entry = compileClause(vars, goal, frame, new Forwarder(CallFail.instance()), library);
    ExecutableUnit exit = new Stop();
    ExecutableUnit fail = new Stop();
    return new WLQuery(new Pusher3(new Forwarder(entry), new Forwarder(fail), new Forwarder(exit), vars),
        new Returner(), exit, fail, vars);
  }

  private void addBuiltIn(String functor, WLAbstractBuiltInClause builtIn) {
    Forwarder fail = fwd(new FrameDeallocator(fwd(CallFail.instance())));
    Forwarder undoFail = fwd(new UndoUnifier(fail));
    Forwarder redo = new Forwarder();
    Forwarder exit = fwd(new ClauseExit(redo));
    redo.set(new BaseDown(fwd(new BuiltInRedoer(builtIn, exit, undoFail))));
    ClauseUnifier unifier = new ClauseUnifier(fwd(new BuiltInCaller(builtIn, exit, undoFail)), fail, builtIn.formalArgs());
    int arity = builtIn.getArity();
    mSystem.insertPredicate(new WLSystemPredicate(functor + "/" + arity, new FrameAllocator(fwd(unifier), arity)));
  }

  private void compileClause(Object clause, Library library) throws CompilerException {
    Object head = clause;
    Object body = null;
    if (Symbols.isBinaryNeck(clause)) {
      head = ((Structure) clause).getMember(0);
      body = ((Structure) clause).getMember(1);
    } else if (Symbols.isUnaryNeck(clause) || Symbols.isUnaryOp(clause, QUERY) || Symbols.isBinaryOp(clause, DCG_ARROW)) {
      CompilerException.raise("Directives and grammar rules are not supported: " + clause);
    }
    String key = key(head);
    if (mSystem.findPredicate(key) != null) CompilerException.raise("Cannot add clauses to built-in " + key);
    Predicate pred = library.findOrInsertPredicate(key);
    if (!pred.canAddClauses()) CompilerException.raise("Cannot add clauses to " + key);

    FrameCompiler frame = new FrameCompiler();
    frame.allocVariables(head);
    frame.allocVariables(body);
    Forwarder next = new Forwarder();
    ExecutableUnit entry = compileClause(arguments(head), body, frame, next, library);
    // The new clause takes the place of the predicate's failure, and fails on to the next one.
    pred.getLastFail().set(entry);
    pred.setLastFail(next);
  }

  /**
   * The entry of a clause: allocate the frame, unify the head, run the body (none for a fact) and
   * return; when it fails, or on redo of a fact, go to next.
   */
  private ExecutableUnit compileClause(Object[] formals, Object body, FrameCompiler frame, Forwarder next,
      Library library) throws CompilerException {
    mFrameSize = frame.getFrameSize();
    Forwarder redo = new Forwarder();
    Forwarder clauseFail = fwd(new UndoUnifier(fwd(new FrameDeallocator(next))));
    Forwarder exit = fwd(new ClauseExit(redo));
    Forwarder bodyEntry;
    if (body == null) {
      bodyEntry = exit;
      redo.set(new BaseDown(clauseFail));
    } else {
      bodyEntry = compileGoal(body, clauseFail, exit, library);
      redo.set(new BaseDown(fwd(new Returner())));
    }
    ClauseUnifier unifier = new ClauseUnifier(bodyEntry, fwd(new FrameDeallocator(next)), formals);
    return new FrameAllocator(fwd(unifier), mFrameSize);
  }

  /**
   * The entry of goal, given where it goes on failure and on success.
   */
  private Forwarder compileGoal(Object goal, Forwarder fail, Forwarder exit, Library library) throws CompilerException {
    if (Symbols.isTrue(goal)) {
      return fwd(new Pusher(exit, fail));
    } else if (Symbols.isFail(goal)) {
      return fail;
    } else if (Symbols.isCut(goal)) {
      return fwd(new Pusher(exit, fwd(new CutFail())));
    } else if (Symbols.isRepeat(goal)) {
      Forwarder again = new Forwarder();
      again.set(new Pusher(exit, again));
      return again;
    } else if (Symbols.isBinaryOp(goal, Symbols.COMMA)) {
      Structure and = (Structure) goal;
      Forwarder second = compileGoal(and.getMember(1), fwd(new Returner()), exit, library);
      return compileGoal(and.getMember(0), fail, second, library);
    } else if (Symbols.isBinaryOp(goal, Symbols.SEMIC)) {
      Structure or = (Structure) goal;
      Object left = or.getMember(0);
      Forwarder right = compileGoal(or.getMember(1), fail, exit, library);
      if (Symbols.isBinaryOp(left, ARROW))
        return compileIfThenElse((Structure) left, right, fail, exit, library);
      return compileGoal(left, right, exit, library);
    } else if (Symbols.isBinaryOp(goal, ARROW)) {
      return compileIfThenElse((Structure) goal, fail, fail, exit, library);
    }
    Predicate pred = mSystem.findPredicate(key(goal));
    if (pred == null) pred = library.findOrInsertPredicate(key(goal));
    return fwd(new Pusher3(pred.getCall(), fail, exit, arguments(goal)));
  }

  /**
   * Cond -> Then ; Else. The stack top at entry is kept in a frame slot of its own; once Cond
   * succeeds its choices are dropped, and failing back into Then cuts back to that mark.
   */
  private Forwarder compileIfThenElse(Structure condThen, Forwarder elseEntry, Forwarder fail, Forwarder exit,
      Library library) throws CompilerException {
    int slot = mFrameSize++;
    Forwarder then = compileGoal(condThen.getMember(1), fwd(new Returner()), exit, library);
    Forwarder cut = fwd(new Pusher(then, fwd(new CutBack(slot, fail))));
    return fwd(new Mark(compileGoal(condThen.getMember(0), elseEntry, cut, library), slot));
  }

  private static String key(Object goal) throws CompilerException {
    if (goal instanceof String) return goal + "/0";
    if (goal instanceof Structure) return ((Structure) goal).getFunctor() + "/" + ((Structure) goal).getArity();
    CompilerException.raise("Not callable: " + PrintService.writeObject(goal));
    return null;
  }

  private static Object[] arguments(Object term) {
    return (term instanceof Structure) ? ((Structure) term).getMembers() : null;
  }

  private static Forwarder fwd(ExecutableUnit unit) {
    return new Forwarder(unit);
  }

  /**
   * Drops the stack down to mark, unbinding what the dropped UndoRecords bound.
   */
  private static void cutBack(Machine machine, int mark) {
    for (int i = machine.tos() - 1; i >= mark; i--) {
      Object obj = machine.objectAt(i);
      if (obj instanceof UndoRecord) machine.set(((UndoRecord) obj).mAddr, (Object) null);
    }
    machine.setSize(mark);
  }

  /**
   * Undoes the last head unification.
   */
  static final class UndoUnifier extends OneWayFilter {
    UndoUnifier(Forwarder next) {
      super(next);
    }

    void action(Machine machine) {
      machine.undoUnify();
    }
  }

  /**
   * Backtracking into a cut fails the clause's call: drop everything back to the call's
   * failure continuation (3 below the clause base), as CallFail does.
   */
  static final class CutFail implements ExecutableUnit {
    public ExecutableUnit call(Machine machine) {
      int base = machine.base();
      int mark = base - 3;
      Forwarder fail = (Forwarder) machine.objectAt(mark);
      machine.setBase(machine.intAt(base));
      cutBack(machine, mark);
      return fail.get();
    }
  }

  /**
   * Keeps the stack top in a frame slot.
   */
  static final class Mark extends OneWayFilter {
    private int mSlot;

    Mark(Forwarder next, int slot) {
      super(next);
      mSlot = slot;
    }

    void action(Machine machine) {
      machine.set(machine.base() + 1 + mSlot, machine.tos());
    }
  }

  /**
   * Drops the stack to the mark in a frame slot, then fails.
   */
  static final class CutBack implements ExecutableUnit {
    private int mSlot;
    private Forwarder mFail;

    CutBack(int slot, Forwarder fail) {
      mSlot = slot;
      mFail = fail;
    }

    public ExecutableUnit call(Machine machine) {
      cutBack(machine, machine.intAt(machine.base() + 1 + mSlot));
      return mFail.get();
    }
  }

  /**
   * The exit and failure addresses of a query, which WLQuery compares by identity.
   */
  static final class Stop implements ExecutableUnit {
    public ExecutableUnit call(Machine machine) {
      return this;
    }
  }

}
