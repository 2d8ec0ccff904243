package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.CompilerException;
import com.lorlevik.prolog.pub.DummyVariable;
import com.lorlevik.prolog.pub.OpData;
import com.lorlevik.prolog.pub.OpTable;
import com.lorlevik.prolog.pub.Parser;
import com.lorlevik.prolog.pub.Structure;
import com.lorlevik.prolog.pub.Symbols;
import com.lorlevik.prolog.pub.Variable;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads Prolog text: operator expressions by the OpTable given to init, through an OpStack per
 * expression. Each clause or term gets its own variables, one Variable per name; "_" is a
 * DummyVariable. Atoms are interned Strings, lists are '.'/2 chains ending in [], strings are
 * code lists, and numbers are Integer (Long when too big) or Double.
 */
public class WLParser implements Parser, WLParserConstants {
  private static final int ARG_PRECEDENCE = 999;
  private static final int TERM_PRECEDENCE = 1200;

  private WLParserTokenManager mTokenSource;
  /** The last token consumed; its next chain holds the tokens read ahead. */
  private Token mToken = new Token();
  private OpTable mOpTable = null;
  private WLCompiler mCompiler = null;
  private Hashtable<String, Variable> mVariables = null;
  /** Kinds that would have been accepted where the parse failed. */
  private int[] mExpected = {};

  public WLParser(InputStream in) {
    mTokenSource = new WLParserTokenManager(new SimpleCharStream(in, 1, 1));
  }

  public void init(OpTable opTable, WLCompiler compiler) {
    mOpTable = opTable;
    mCompiler = compiler;
  }

  /**
   * Reads clauses up to the end of input, then hands them all to the compiler, so a program with
   * a syntax error leaves nothing behind in it.
   */
  public void parseProgram() throws CompilerException {
    Vector<Object> clauses = new Vector<Object>();
    try {
      while (getToken(1).kind != EOF) {
        mVariables = new Hashtable<String, Variable>();
        clauses.addElement(parse(TERM_PRECEDENCE, END));
        consume(END);
      }
    } catch (ParseException e) {
      throw new CompilerException(e.getMessage());
    } catch (TokenMgrError e) {
      throw new CompilerException(e.getMessage());
    } catch (NumberFormatException e) {
      throw new CompilerException(e.getMessage());
    }
    for (int i = 0; i < clauses.size(); i++)
      mCompiler.addClause(clauses.elementAt(i));
  }

  /**
   * Reads one term, ended by "." or by the end of input.
   */
  public Object parseTerm() throws CompilerException {
    try {
      mVariables = new Hashtable<String, Variable>();
      Object term = parse(TERM_PRECEDENCE, END, EOF);
      if (getToken(1).kind == END) consume(END);
      else consume(EOF);
      return term;
    } catch (NumberFormatException e) {
      throw new CompilerException(e.getMessage());
    } catch (ParseException e) {
      throw new CompilerException(e.getMessage());
    } catch (TokenMgrError e) {
      throw new CompilerException(e.getMessage());
    }
  }

  /**
   * The error at the next token, expecting the kinds last recorded.
   */
  public ParseException generateParseException() {
    getToken(1);
    int[][] sequences = new int[mExpected.length][];
    for (int i = 0; i < mExpected.length; i++)
      sequences[i] = new int[] { mExpected[i] };
    return new ParseException(mToken, sequences, tokenImage);
  }

  private ParseException error(int... expected) {
    mExpected = expected;
    return generateParseException();
  }

  private Token getToken(int index) {
    Token t = mToken;
    for (int i = 0; i < index; i++) {
      if (t.next == null) t.next = mTokenSource.getNextToken();
      t = t.next;
    }
    return t;
  }

  private Token consume(int kind) throws ParseException {
    Token t = getToken(1);
    if (t.kind != kind) throw error(kind);
    mToken = t;
    return t;
  }

  private boolean isName(Token t, String name) {
    return t.kind == ATOM && t.image.equals(name);
  }

  /**
   * Reads an operator expression whose operators bind no looser than maxPrecedence; an operator
   * above it ends the expression, as "," does inside arguments. follow are the kinds the caller
   * accepts next, for error messages.
   */
  private Object parse(int maxPrecedence, int... follow) throws ParseException {
    OpStack stack = new OpStack(this);
    for (;;) {
      // Operand position: prefix operators, then one primary term.
      Token t = getToken(1);
      if (t.kind == ATOM) {
        String name = atomName(t.image);
        OpData op = mOpTable.getPrefix(name);
        Token after = getToken(2);
        if ("-".equals(name) && (after.kind == INTEGER || after.kind == FLOAT) && after.beginColumn == t.endColumn + 1
            && after.beginLine == t.endLine) {
          // "-1" is a negative number, "- 1" is -(1).
          consume(ATOM);
          stack.pushOperand(negate(number(consume(after.kind))));
        } else if (op != null && op.getPrecedence() <= stack.operandLimit(maxPrecedence) && startsOperand(after)) {
          mExpected = follow;
          stack.pushOperator(op);
          consume(ATOM);
          continue;
        } else {
          consume(ATOM);
          stack.pushOperand(name);
        }
      } else {
        stack.pushOperand(primary());
      }
      // Operator position: postfix operators, then an infix operator or the end.
      for (;;) {
        t = getToken(1);
        OpData op = null;
        if (t.kind == ATOM || t.kind == FUNCTOR) {
          String name = (t.kind == ATOM) ? atomName(t.image) : functorName(t.image);
          op = mOpTable.getInfix(name);
          if (op == null && t.kind == ATOM) op = mOpTable.getPostfix(name);
        }
        if (op == null || op.getPrecedence() > maxPrecedence) return stack.finish();
        mExpected = follow;
        stack.pushOperator(op);
        if (t.kind == FUNCTOR) {
          // "a-(b)": the operator's right operand is the parenthesized term.
          consume(FUNCTOR);
          stack.pushOperand(parse(TERM_PRECEDENCE, RPAREN));
          consume(RPAREN);
        } else {
          consume(ATOM);
          if (op.isInfix()) break;
        }
      }
    }
  }

  /**
   * Whether a prefix operator followed by t applies to it, rather than standing as an atom.
   */
  private boolean startsOperand(Token t) {
    switch (t.kind) {
      case ATOM:
        String name = atomName(t.image);
        return !mOpTable.isInfix(name) && !mOpTable.isPostfix(name) || mOpTable.isPrefix(name);
      case FUNCTOR: case VARIABLE: case ANONYMOUS: case INTEGER: case FLOAT: case STRING:
      case LPAREN: case LBRACKET: case LBRACE:
        return true;
      default:
        return false;
    }
  }

  private Object primary() throws ParseException {
    Token t = getToken(1);
    switch (t.kind) {
      case INTEGER: case FLOAT:
        return number(consume(t.kind));
      case STRING:
        consume(STRING);
        return codeList(unescape(t.image.substring(1, t.image.length() - 1), '"'));
      case VARIABLE:
        consume(VARIABLE);
        Variable var = mVariables.get(t.image);
        if (var == null) {
          var = new Variable(t.image);
          mVariables.put(t.image, var);
        }
        return var;
      case ANONYMOUS:
        consume(ANONYMOUS);
        return new DummyVariable();
      case FUNCTOR:
        consume(FUNCTOR);
        Vector<Object> args = new Vector<Object>();
        do {
          args.addElement(parse(ARG_PRECEDENCE, RPAREN, ATOM));
        } while (comma());
        consume(RPAREN);
        return new Structure(functorName(t.image), args.toArray());
      case LPAREN:
        consume(LPAREN);
        Object term = parse(TERM_PRECEDENCE, RPAREN);
        consume(RPAREN);
        return term;
      case LBRACKET:
        consume(LBRACKET);
        if (getToken(1).kind == RBRACKET) {
          consume(RBRACKET);
          return Symbols.NULL;
        }
        return list();
      case LBRACE:
        consume(LBRACE);
        if (getToken(1).kind == RBRACE) {
          consume(RBRACE);
          return Symbols.DCG;
        }
        Object goal = parse(TERM_PRECEDENCE, RBRACE);
        consume(RBRACE);
        return new Structure(Symbols.DCG, goal);
      default:
        throw error(ATOM, FUNCTOR, VARIABLE, ANONYMOUS, INTEGER, FLOAT, STRING, LPAREN, LBRACKET, LBRACE);
    }
  }

  /**
   * The elements after "[", with an optional "|" tail, up to "]".
   */
  private Object list() throws ParseException {
    Vector<Object> items = new Vector<Object>();
    do {
      items.addElement(parse(ARG_PRECEDENCE, RBRACKET, BAR, ATOM));
    } while (comma());
    Object tail = Symbols.NULL;
    if (getToken(1).kind == BAR) {
      consume(BAR);
      tail = parse(ARG_PRECEDENCE, RBRACKET);
    }
    consume(RBRACKET);
    for (int i = items.size() - 1; i >= 0; i--)
      tail = new Structure(Symbols.DOT, items.elementAt(i), tail);
    return tail;
  }

  private boolean comma() throws ParseException {
    if (!isName(getToken(1), Symbols.COMMA)) return false;
    consume(ATOM);
    return true;
  }

  private static String functorName(String image) {
    return atomName(image.substring(0, image.length() - 1));
  }

  private static String atomName(String image) {
    if (image.charAt(0) == '\'') image = unescape(image.substring(1, image.length() - 1), '\'');
    return image.intern();
  }

  private static Object number(Token t) {
    String s = t.image;
    if (t.kind == FLOAT) return Double.valueOf(s);
    long value;
    if (s.startsWith("0'")) {
      String c = s.substring(2);
      value = c.equals("''") ? '\'' : unescape(c, '\'').charAt(0);
    } else if (s.startsWith("0x")) {
      value = Long.parseLong(s.substring(2), 16);
    } else if (s.startsWith("0o")) {
      value = Long.parseLong(s.substring(2), 8);
    } else if (s.startsWith("0b")) {
      value = Long.parseLong(s.substring(2), 2);
    } else {
      value = Long.parseLong(s);
    }
    return integer(value);
  }

  private static Object integer(long value) {
    if (value == (int) value) return Integer.valueOf((int) value);
    return Long.valueOf(value);
  }

  private static Object negate(Object number) {
    if (number instanceof Double) return Double.valueOf(-((Double) number).doubleValue());
    return integer(-((Number) number).longValue());
  }

  private static Object codeList(String s) {
    Object list = Symbols.NULL;
    for (int i = s.length() - 1; i >= 0; i--)
      list = new Structure(Symbols.DOT, Integer.valueOf(s.charAt(i)), list);
    return list;
  }

  /**
   * The text between quotes: a doubled quote stands for one, and backslash escapes are decoded
   * (\n \t \r \a \b \f \v \0, \xHH\, octal \NNN\, a quoted character, and a skipped line break).
   */
  private static String unescape(String s, char quote) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == quote && i + 1 < s.length() && s.charAt(i + 1) == quote) {
        i++;
      } else if (c == '\\' && i + 1 < s.length()) {
        c = s.charAt(++i);
        switch (c) {
          case 'n': c = '\n'; break;
          case 't': c = '\t'; break;
          case 'r': c = '\r'; break;
          case 'a': c = 7; break;
          case 'b': c = '\b'; break;
          case 'f': c = '\f'; break;
          case 'v': c = 11; break;
          case '\n': continue;
          case 'x': case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7':
            int radix = (c == 'x') ? 16 : 8;
            int start = (c == 'x') ? i + 1 : i;
            int end = start;
            while (end < s.length() && Character.digit(s.charAt(end), radix) >= 0) end++;
            c = (char) Integer.parseInt(s.substring(start, end), radix);
            i = (end < s.length() && s.charAt(end) == '\\') ? end : end - 1;
            break;
          default:
            break;
        }
      }
      out.append(c);
    }
    return out.toString();
  }

}
