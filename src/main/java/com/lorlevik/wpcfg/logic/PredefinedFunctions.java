package com.lorlevik.wpcfg.logic;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The numeric comparisons, written as operators: {@code Length >= 150}, or {@code >= L150} for
 * an option against one of its own choices. Each is unknown (null) when a side is unknown.
 * Equality ({@code ==}) is ExpressionEqual.
 */
public final class PredefinedFunctions {

    /** Method name to operator symbol; the symbols are also the parser's comparison tokens. */
    private static final Map<String, String> SYMBOLS = new LinkedHashMap<String, String>();
    static {
        SYMBOLS.put("ne", "!=");
        SYMBOLS.put("lt", "<");
        SYMBOLS.put("le", "<=");
        SYMBOLS.put("gt", ">");
        SYMBOLS.put("ge", ">=");
    }

    private PredefinedFunctions() {
    }

    public static Boolean ne(Double a, Double b) {
        return a == null || b == null ? null : a.doubleValue() != b.doubleValue();
    }

    public static Boolean lt(Double a, Double b) {
        return a == null || b == null ? null : a.doubleValue() < b.doubleValue();
    }

    public static Boolean le(Double a, Double b) {
        return a == null || b == null ? null : a.doubleValue() <= b.doubleValue();
    }

    public static Boolean gt(Double a, Double b) {
        return a == null || b == null ? null : a.doubleValue() > b.doubleValue();
    }

    public static Boolean ge(Double a, Double b) {
        return a == null || b == null ? null : a.doubleValue() >= b.doubleValue();
    }

    static boolean isPredefined(Method method) {
        return method.getDeclaringClass() == PredefinedFunctions.class;
    }

    static String getSymbol(Method method) {
        return SYMBOLS.get(method.getName());
    }

    static boolean isSymbol(String text) {
        return SYMBOLS.containsValue(text);
    }

    /**
     * The comparison method for an operator symbol.
     */
    static Method forSymbol(String symbol) {
        for (Map.Entry<String, String> entry : SYMBOLS.entrySet()) {
            if (entry.getValue().equals(symbol)) {
                try {
                    return PredefinedFunctions.class.getMethod(entry.getKey(), Double.class, Double.class);
                } catch (NoSuchMethodException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No comparison " + symbol);
    }
}
