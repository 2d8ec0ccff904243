package com.lorlevik.prolog.wl;

/**
 * A token read by WLParserTokenManager.
 */
public class Token {

  public int kind;

  public int beginLine, beginColumn, endLine, endColumn;

  public String image;

  /**
   * The token after this one, once the parser has read it.
   */
  public Token next;

  public String toString() {
    return image;
  }

  public static final Token newToken(int ofKind) {
    return new Token();
  }

}
