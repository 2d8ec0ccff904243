package com.lorlevik.prolog.wl;

/**
 * Token kinds of WLParserTokenManager. Kinds 1-7 (whitespace and comments) are skipped, and
 * kinds 8-22 and 26 are internal parts of other tokens that never reach the parser.
 */
public interface WLParserConstants {

  int EOF = 0;
  int ANONYMOUS = 23;
  int VARIABLE = 24;
  int END = 25;
  /** A name immediately followed by "(", which is part of the image. */
  int FUNCTOR = 27;
  int ATOM = 28;
  int INTEGER = 29;
  int FLOAT = 30;
  int STRING = 31;
  int RPAREN = 32;
  int LBRACKET = 33;
  int BAR = 34;
  int RBRACKET = 35;
  int LBRACE = 36;
  int RBRACE = 37;
  int LPAREN = 38;

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"",
    "<SINGLE_LINE_COMMENT>", "<MULTI_LINE_COMMENT>",
    "<token of kind 8>", "<token of kind 9>", "<token of kind 10>", "<token of kind 11>",
    "<token of kind 12>", "<token of kind 13>", "<token of kind 14>", "<token of kind 15>",
    "<token of kind 16>", "<token of kind 17>", "<token of kind 18>", "<token of kind 19>",
    "<token of kind 20>", "<token of kind 21>", "<token of kind 22>",
    "\"_\"",
    "<VARIABLE>",
    "\".\"",
    "<token of kind 26>",
    "<FUNCTOR>",
    "<ATOM>",
    "<INTEGER>",
    "<FLOAT>",
    "<STRING>",
    "\")\"", "\"[\"", "\"|\"", "\"]\"", "\"{\"", "\"}\"", "\"(\"",
  };

}
