/*
 * Tests a Prolog engine end to end. Program text is compiled into a Library; goals are parsed with
 * WLParser and compiled against that library into a Query, whose next yields one solution per call
 * by backtracking. Answers are checked through the query's printed bindings, through dereferencing
 * its variables on the query's Machine, and through PrintService's write and display forms. Each
 * parse is initialised from PrintService.getOpTable(), so operators added to that table are the
 * ones goals and programs are read with.
 */
package com.lorlevik.prolog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.prolog.pub.BasedObject;
import com.lorlevik.prolog.pub.CompilerException;
import com.lorlevik.prolog.pub.Library;
import com.lorlevik.prolog.pub.Machine;
import com.lorlevik.prolog.pub.PrintService;
import com.lorlevik.prolog.pub.Query;
import com.lorlevik.prolog.pub.Variable;
import com.lorlevik.prolog.wl.Prolog;
import com.lorlevik.prolog.wl.WLParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrologEngineTest {

  /**
   * Four parent facts give tom exactly two grandchildren, ann and pat, both through bob.
   */
  private static final String FAMILY =
      "% facts and rules\n"
    + "parent(tom, bob). parent(tom, liz). parent(bob, ann). parent(bob, pat).\n"
    + "grandparent(X, Z) :- parent(X, Y), parent(Y, Z).\n";

  /**
   * Small predicates that exercise cut, if-then-else and disjunction: first keeps only p's first
   * answer, max's cut drops its second clause whenever the pair is listed, and absent succeeds
   * only where p has no solution.
   */
  private static final String LISTS =
      "append([], L, L).\n"
    + "append([H|T], L, [H|R]) :- append(T, L, R).\n"
    + "member(X, [X|_]).\n"
    + "member(X, [_|T]) :- member(X, T).\n"
    + "p(a). p(b). p(c).\n"
    + "eq(X, X).\n"
    + "first(X) :- p(X), !.\n"
    + "max(X, Y, X) :- member(X-Y, [b-a, c-a, c-b]), !.\n"
    + "max(_, Y, Y).\n"
    + "sign(X, S) :- ( eq(X, 0) -> eq(S, zero) ; member(X, [1, 2]) -> eq(S, pos) ; eq(S, neg) ).\n"
    + "either(X) :- ( eq(X, 1), true ; fail ; eq(X, 2) ).\n"
    + "absent(X) :- ( p(X) -> fail ; true ).\n";

  /**
   * Text becomes UTF-8 bytes so quoted atoms and escapes reach the parser as written.
   */
  private static InputStream stream(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Each call starts from a new library, so tests do not share predicates.
   */
  private static Library consult(String program) throws Exception {
    Library library = Prolog.newLibrary();
    Prolog.compile(stream(program), library);
    return library;
  }

  private static Object read(String text) throws Exception {
    WLParser parser = new WLParser(stream(text));
    // init supplies the operator table and the compiler before parseTerm reads a single term.
    parser.init(PrintService.getOpTable(), Prolog.compiler());
    return parser.parseTerm();
  }

  private static Query query(Library library, String goal) throws Exception {
    // The goal is parsed and then compiled against the library; nothing is solved until the first
    // call to next.
    return Prolog.compiler().query(read(goal), library);
  }

  /** Every solution of goal, each as the query prints it. */
  private static List<String> solve(Library library, String goal) throws Exception {
    Query q = query(library, goal);
    List<String> answers = new ArrayList<String>();
    // next returns false once no solution remains, so a goal with no answers gives an empty list,
    // and a goal without variables that succeeds prints as yes.
    while (q.next())
      answers.add(q.toString());
    q.close();
    return answers;
  }

  @Test
  void consultsProgramIntoLibrary() throws Exception {
    Library library = consult(FAMILY);
    // Predicates are looked up by name/arity, so parent/1 is absent even though parent/2 exists.
    assertNotNull(library.findPredicate("parent/2"));
    assertNotNull(library.findPredicate("grandparent/2"));
    assertNull(library.findPredicate("parent/1"));
    assertEquals(List.of("yes"), solve(library, "grandparent(tom, ann)."));
  }

  @Test
  void readsEverySolutionThroughBacktracking() throws Exception {
    Library library = consult(FAMILY);
    Query q = query(library, "grandparent(G, C)");
    List<String> pairs = new ArrayList<String>();
    while (q.next()) {
      Variable[] vars = q.variables();
      Machine m = q.machine();
      // Each binding is read by dereferencing a query variable from the machine's base; the
      // variables follow their order in the goal, G first and C second.
      BasedObject g = m.dereference(m.base(), vars[0]);
      BasedObject c = m.dereference(m.base(), vars[1]);
      assertFalse(c.isvar());
      pairs.add(vars[0].getName() + "=" + g.data() + "," + vars[1].getName() + "=" + c.data());
    }
    q.close();
    // Solutions arrive in clause order, bob's children ann and then pat, and there are no other
    // grandchildren.
    assertEquals(List.of("G=tom,C=ann", "G=tom,C=pat"), pairs);
    // A goal with no solution answers false on its first next.
    assertFalse(query(library, "grandparent(ann, _).").next());
  }

  @Test
  void runsControlConstructsAndListRecursion() throws Exception {
    Library library = consult(LISTS);
    // append splits [a, b] three ways, the shortest X first, following append's clause order.
    assertEquals(List.of("X = []; Y = [a, b]", "X = [a]; Y = [b]", "X = [a, b]; Y = []"),
        solve(library, "append(X, Y, [a, b])."));
    // p has three solutions, but eq(Y, c) keeps only c, so each member of [a, b] yields one
    // answer.
    assertEquals(List.of("X = a; Y = c", "X = b; Y = c"), solve(library, "member(X, [a, b]), p(Y), eq(Y, c)."));
    assertEquals(List.of("X = a"), solve(library, "first(X)."));
    // max(c, b, M) matches the pair c-b in the first clause and the cut removes the second clause;
    // max(a, b, M) finds no a-b pair, so the second clause gives b.
    assertEquals(List.of("M = c", "M = b"), List.of(solve(library, "max(c, b, M).").get(0), solve(library, "max(a, b, M).").get(0)));
    // The conditions are tried in order: 0 gives zero, 2 is in [1, 2] and gives pos, and 7 falls
    // through to neg.
    assertEquals(List.of("S = zero", "S = pos", "S = neg"),
        List.of(solve(library, "sign(0, S).").get(0), solve(library, "sign(2, S).").get(0), solve(library, "sign(7, S).").get(0)));
    // The fail branch adds nothing, so either yields 1 and then 2.
    assertEquals(List.of("X = 1", "X = 2"), solve(library, "either(X)."));
    // The cut inside the disjunction cuts the whole query: X = a passes through the true branch, X
    // = b succeeds and cuts, and member never tries c.
    assertEquals(List.of("X = a", "X = b"), solve(library, "member(X, [a, b, c]), ( eq(X, b), ! ; true )."));
    // p(b) holds, so absent(b) fails and no answer line appears at all.
    assertEquals(List.of(), solve(library, "absent(b)."));
    assertEquals(List.of("yes"), solve(library, "absent(z), true."));
    assertEquals(List.of(), solve(library, "true, fail."));
  }

  @Test
  void writesTermsWithOperatorsListsAndQuotes() throws Exception {
    // Once item's list tail T is unified with [], L is [a, 'B']; "- 1" with a space reads as
    // prefix minus applied to 1, while -1 is a negative number.
    Library library = consult("e(1 + 2). mk(X, X * 3). item('Hello World', [a, 'B' | T], T, - 1, -1).\n"
        + "show :- e(X), mk(X, T), item(A, L, [], N, M), write(f(T, A - L, N / M, 'it''s')).\n");
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // write prints to System.out, so the output is captured in a buffer and the original stream
    // restored in finally.
    System.setOut(new PrintStream(buffer, true, "UTF-8"));
    try {
      assertEquals(List.of("yes"), solve(library, "show."));
    } finally {
      System.setOut(out);
    }
    // 1 + 2 is bracketed as the left operand of *, the prefix term prints as "- 1" beside the
    // number -1, and the quote inside it's is doubled.
    assertEquals("f((1 + 2) * 3, 'Hello World' - [a, 'B'], - 1 / -1, 'it''s')", buffer.toString("UTF-8"));

    // Here the list tail is [c], so L becomes [a, 'B', c]; the variables come in goal order X, T,
    // A, L, so T is index 1, A index 2 and L index 3.
    Query q = query(library, "e(X), mk(X, T), item(A, L, [c], _, _).");
    assertTrue(q.next());
    Machine m = q.machine();
    Variable[] vars = q.variables();
    assertEquals("(1 + 2) * 3", PrintService.writeObject(vars[1], m));
    // The display form writes every operator term as functor(arguments), which shows the structure
    // that write's infix output hides.
    assertEquals("*(+(1, 2), 3)", PrintService.displayObject(vars[1], m, m.base()));
    assertEquals("[a, 'B', c]", PrintService.writeObject(vars[3], m));
    assertEquals("'Hello World'", PrintService.writeObject(vars[2], m));
    // toString joins each named variable's binding with "; ", and the anonymous _ variables are
    // left out.
    assertEquals("X = 1 + 2; T = (1 + 2) * 3; A = 'Hello World'; L = [a, 'B', c]", q.toString());
    q.close();
  }

  @Test
  void writtenTermsReadBackAsTheSameTerm() throws Exception {
    // arguments and list elements are written at 999, functors quoted as atoms are
    String[][] cases = { { "f((a,b), - a)", "f((a , b), - a)" }, { "[(a:-b), c | (d;e)]", "[(a :- b), c | (d ; e)]" },
        { "'a b'(c)", "'a b'(c)" } };
    // Each case checks the written text and then that this text reads back to the same structure,
    // compared through the canonical display form.
    for (String[] c : cases) {
      Object term = read(c[0]);
      assertEquals(c[1], PrintService.writeObject(term));
      assertEquals(PrintService.displayObject(term), PrintService.displayObject(read(c[1])));
    }
    // A comma inside an argument is the ',' functor, which the display form quotes.
    assertEquals("'a b'(','(a, b))", PrintService.displayObject(read("'a b'((a,b))")));
    assertEquals("=<(a, b)", PrintService.displayObject(read("a =< b")));
    // The escape in the quoted atom reads as a single NUL character between a and b.
    assertEquals("a\0b", read("'a\\0b'"));
    // Double-quoted text reads as a list of character codes, 39 for the quote and 98 for b.
    assertEquals("[[39], [98]]", PrintService.writeObject(read("[\"'\", \"b\"]")));
  }

  @Test
  void parsesAndPrintsUserOperators() throws Exception {
    // The operators must exist before consulting, since the program uses them; likes at 700 binds
    // tighter than maybe at 900, and - at 500 tighter than likes, so "maybe bob likes X - Y" is
    // maybe(likes(bob, X - Y)).
    PrintService.getOpTable().addOperator("likes", 700, "xfx");
    PrintService.getOpTable().addOperator("maybe", 900, "fy");
    Library library = consult("fact(john likes mary). fact(maybe bob likes X - Y) :- eq(X - Y, ann - pat). eq(X, X).");
    // Answers print with the same operators, and the second clause's eq binds X - Y to ann - pat.
    assertEquals(List.of("F = john likes mary", "F = maybe bob likes ann - pat"), solve(library, "fact(F)."));
    Query q = query(library, "fact(maybe W likes _).");
    assertTrue(q.next());
    // Matching the prefix and infix structure binds W to bob.
    assertEquals("bob", q.machine().dereference(q.machine().base(), q.variables()[0]).data());
    q.close();
  }

  @Test
  void refusesProgramWithSyntaxError() throws Exception {
    Library library = Prolog.newLibrary();
    CompilerException e = assertThrows(CompilerException.class,
        () -> Prolog.compile(stream("ok(1).\nbad(X) :- ok(X) ok(X).\n"), library));
    assertTrue(e.getMessage().contains("line 2, column 17"), e.getMessage());
    // A failed compile leaves the library without even ok(1), the clause that parsed before the
    // error.
    assertNull(library.findPredicate("ok/1"));
    // The backquote is not a valid token, so the lexer reports it at its own column, 4.
    e = assertThrows(CompilerException.class, () -> Prolog.compile(stream("ok(1).\nok(`).\n"), library));
    assertTrue(e.getMessage().contains("Lexical error at line 2, column 4"), e.getMessage());
    // A twenty-digit integer literal is refused as well.
    assertThrows(CompilerException.class, () -> Prolog.compile(stream("ok(99999999999999999999).\n"), library));
    // a prefix operator above what the operator before it takes is no operator there
    e = assertThrows(CompilerException.class, () -> Prolog.compile(stream("ok(1).\nok(f(a @ - b)).\n"), library));
    assertTrue(e.getMessage().contains("line 2, column 12"), e.getMessage());
    // :- sits above the priority that the right side of = accepts, so the error falls on a, at
    // column 8.
    e = assertThrows(CompilerException.class, () -> query(library, "X = :- a."));
    assertTrue(e.getMessage().contains("line 1, column 8"), e.getMessage());
    // Column 11 is b, the token after the - that follows @.
    e = assertThrows(CompilerException.class, () -> query(library, "X = a @ - b."));
    assertTrue(e.getMessage().contains("line 1, column 11"), e.getMessage());
  }

}
