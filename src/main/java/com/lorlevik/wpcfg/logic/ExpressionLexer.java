package com.lorlevik.wpcfg.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Splits expression text into tokens. A name is any run of characters other than white space
 * and {@code ( ) , & | ! = < > " '}; a name holding any of those, or a keyword, is written in
 * single quotes; strings are written in double quotes. A backslash in quotes escapes the next
 * character.
 */
final class ExpressionLexer {

    enum Type { LPAREN, RPAREN, COMMA, AND, OR, NOT, COMPARE, EQUAL, STRING, QUOTED, NAME, END }

    static final class Token {
        final Type type;
        final String text;
        final int start;
        final int end;

        Token(Type type, String text, int start, int end) {
            this.type = type;
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    private static final String SPECIAL = "()&|!=<>,\"'";
    private static final String[] KEYWORDS = { "AND", "OR", "NOT", "TRUE", "FALSE" };

    private ExpressionLexer() {
    }

    static List<Token> tokenize(String text) throws ExpressionParseException {
        List<Token> tokens = new ArrayList<Token>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            Type type;
            if (c == '(' || c == ')' || c == ',') {
                type = c == '(' ? Type.LPAREN : c == ')' ? Type.RPAREN : Type.COMMA;
                i++;
            } else if (c == '&' || c == '|') {
                type = c == '&' ? Type.AND : Type.OR;
                i += next == c ? 2 : 1;
            } else if (c == '!' || c == '=' || c == '<' || c == '>') {
                i += next == '=' ? 2 : 1;
                type = c == '!' && next != '=' ? Type.NOT : c == '=' ? Type.EQUAL : Type.COMPARE;
            } else if (c == '"' || c == '\'') {
                StringBuilder value = new StringBuilder();
                i++;
                while (i < text.length() && text.charAt(i) != c) {
                    if (text.charAt(i) == '\\' && i + 1 < text.length()) {
                        i++;
                    }
                    value.append(text.charAt(i++));
                }
                if (i >= text.length()) {
                    throw new ExpressionParseException("Missing closing " + c, start);
                }
                i++;
                tokens.add(new Token(c == '"' ? Type.STRING : Type.QUOTED, value.toString(), start, i));
                continue;
            } else {
                while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && SPECIAL.indexOf(text.charAt(i)) < 0) {
                    i++;
                }
                String word = text.substring(start, i);
                type = word.equals("AND") ? Type.AND : word.equals("OR") ? Type.OR : word.equals("NOT") ? Type.NOT : Type.NAME;
            }
            tokens.add(new Token(type, text.substring(start, i), start, i));
        }
        tokens.add(new Token(Type.END, "", text.length(), text.length()));
        return tokens;
    }

    /**
     * The name as it must be written: in single quotes when it is empty, a keyword, or holds
     * white space or a special character.
     */
    static String quoteName(String name) {
        boolean quote = name.isEmpty();
        for (String keyword : KEYWORDS) {
            quote |= keyword.equals(name);
        }
        for (int i = 0; i < name.length() && !quote; i++) {
            quote = Character.isWhitespace(name.charAt(i)) || SPECIAL.indexOf(name.charAt(i)) >= 0;
        }
        return quote ? "'" + name.replace("\\", "\\\\").replace("'", "\\'") + "'" : name;
    }

    /**
     * Rewrites each comparison with no left side, {@code >= m}, to {@code option >= value} where
     * {@code operands} gives {option, value} for the member name m, or null to leave it. Text that
     * does not split into tokens is returned unchanged, for the evaluator to report.
     */
    static String rewriteComparisons(String text, Function<String, String[]> operands) {
        List<Token> tokens;
        try {
            tokens = tokenize(text);
        } catch (ExpressionParseException e) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        int copied = 0;
        for (int i = 0; i + 1 < tokens.size(); i++) {
            Token op = tokens.get(i);
            Token member = tokens.get(i + 1);
            Type before = i == 0 ? Type.LPAREN : tokens.get(i - 1).type;
            if ((op.type == Type.COMPARE || op.type == Type.EQUAL) && (member.type == Type.NAME || member.type == Type.QUOTED)
                    && (before == Type.LPAREN || before == Type.COMMA || before == Type.AND || before == Type.OR || before == Type.NOT)) {
                String[] replacement = operands.apply(member.text);
                if (replacement != null) {
                    result.append(text, copied, op.start).append(quoteName(replacement[0])).append(' ').append(op.text)
                            .append(' ').append(quoteName(replacement[1]));
                    copied = member.end;
                }
            }
        }
        return result.append(text.substring(copied)).toString();
    }
}
