/*
 * Builds the message of an error raised while reading tokens. The long constructor formats the
 * line, the column, the offending character or EOF, and the text read before it, escaping both for
 * display.
 */
package com.lorlevik.prolog.wl;

/**
 * Thrown by WLParserTokenManager when no token matches, or on an invalid lexical state.
 */
public class TokenMgrError extends Error {

  /** 0 for a lexical error, 2 for an invalid lexical state. */
  int errorCode;

  public TokenMgrError(String message, int reason) {
    super(message);
    errorCode = reason;
  }

  public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
    this(LexicalError(eofSeen, errorLine, errorColumn, errorAfter, curChar), reason);
  }

  protected static String LexicalError(boolean eofSeen, int errorLine, int errorColumn, String errorAfter, char curChar) {
    return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
        + (eofSeen ? "<EOF> " : "\"" + addEscapes(String.valueOf(curChar)) + "\" (" + (int) curChar + "), ")
        + "after : \"" + addEscapes(errorAfter) + "\"";
  }

  protected static final String addEscapes(String str) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      switch (ch) {
        case '\n': out.append("\\n"); break;
        case '\t': out.append("\\t"); break;
        case '\r': out.append("\\r"); break;
        case '"': out.append("\\\""); break;
        case '\\': out.append("\\\\"); break;
        default:
          if (ch < 0x20 || ch > 0x7e) {
            String s = "0000" + Integer.toString(ch, 16);
            out.append("\\u" + s.substring(s.length() - 4));
          } else {
            out.append(ch);
          }
      }
    }
    return out.toString();
  }

}
