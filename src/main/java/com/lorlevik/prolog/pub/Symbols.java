/*
 * Interned names of Prolog's built-in atoms and functors, with predicates that classify a term by
 * its functor and arity. Atoms are plain Strings and compound terms are Structures with interned
 * functors, so the constants match both by equals. isNull compares by identity instead, so only an
 * interned "[]" is recognised as the empty list.
 */
package com.lorlevik.prolog.pub;

public class Symbols
{
    public static final String COMMA = ",".intern();
    public static final String NECK = ":-".intern();
    public static final String SEMIC = ";".intern();
    public static final String DOT = ".".intern();
    public static final String NULL = "[]".intern();
    public static final String DCG = "{}".intern();
    public static final String USER = "user".intern();
    public static final String SYSTEM = "system".intern();
    public static final String TRUE = "true".intern();
    public static final String FAIL = "fail".intern();
    public static final String REPEAT = "repeat".intern();
    /**
     * Control construct cut: !/0.
     */
    public static final String CUT = "!".intern();

    /**
     * String.equals matches only the atom itself, so a Structure named "!" or "repeat" is not a
     * cut or a repeat.
     */
    public static boolean isCut(Object data)
    {
        return CUT.equals(data);
    }

    public static boolean isRepeat(Object data)
    {
        return REPEAT.equals(data);
    }

    public static boolean isTrue(Object data)
    {
        return TRUE.equals(data);
    }

    public static boolean isFail(Object data)
    {
        return FAIL.equals(data);
    }

    /**
     * Only Structures can match, so a plain atom with the same name returns false.
     */
    public static boolean isBinaryOp(Object data, String opname)
    {
        if(!(data instanceof Structure)) return false;
        Structure stru = (Structure)data;
        if(stru.getArity() != 2) return false;
        String functor = stru.getFunctor();
        return functor.equals(opname);
    }

    public static boolean isUnaryOp(Object data, String opname)
    {
        if(!(data instanceof Structure)) return false;
        Structure stru = (Structure)data;
        if(stru.getArity() != 1) return false;
        String functor = stru.getFunctor();
        return functor.equals(opname);
    }

    /**
     * Arity is ignored here, so isAnd and isOr also accept ','(a) or ';'(a, b, c).
     */
    public static boolean isOp(Object data, String opname)
    {
        if(!(data instanceof Structure)) return false;
        Structure stru = (Structure)data;
        String functor = stru.getFunctor();
        return functor.equals(opname);
    }

    /**
     * Any '.'/2 structure counts as a list cell, whatever its tail, and writeStructure relies on
     * this to print brackets.
     */
    public static boolean isList(Object data)
    {
        return isBinaryOp(data, DOT);
    }

    public static boolean isBinaryNeck(Object data)
    {
        return isBinaryOp(data, NECK);
    }

    public static boolean isUnaryNeck(Object data)
    {
        return isUnaryOp(data, NECK);
    }

    public static boolean isNull(Object data)
    {
        // The test uses identity rather than equals, so it relies on the "[]" being the interned
        // constant.
        return NULL == data;
    }

    public static boolean isAnd(Object data)
    {
        return isOp(data, COMMA);
    }

    public static boolean isOr(Object data)
    {
        return isOp(data, SEMIC);
    }
};
