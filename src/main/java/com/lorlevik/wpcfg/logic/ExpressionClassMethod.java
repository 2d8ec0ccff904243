package com.lorlevik.wpcfg.logic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * A call of a public static method: one of the PredefinedFunctions comparisons, or a function
 * written as {@code package.Class.method(args)}.
 */
public class ExpressionClassMethod extends MultipleArgExpression {

    private final Method method;

    public ExpressionClassMethod(Method method, Expression... args) {
        super(args);
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * The operator symbol of a comparison ({@code >=}), otherwise the method name.
     */
    public String getMethodSymbol() {
        return PredefinedFunctions.isPredefined(method) ? PredefinedFunctions.getSymbol(method) : method.getName();
    }

    /**
     * A choice passed where a number is expected stands for its own value, so {@code >= L150}
     * compares the option's value with 150. The traverser may then replace arguments. A null for
     * a primitive parameter, or any null for a comparison, makes the call unknown.
     */
    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = isNumber(types[i]) && choiceValue(getArg(i)) != null ? choiceValue(getArg(i)) : getArg(i).evaluate(values, traverser);
        }
        if (traverser != null) {
            arguments = traverser.visit(this, arguments);
        }
        for (int i = 0; i < types.length; i++) {
            if (arguments[i] == null) {
                if (types[i].isPrimitive() || PredefinedFunctions.isPredefined(method)) {
                    return null;
                }
            } else if (isNumber(types[i])) {
                if (!(arguments[i] instanceof Number)) {
                    throw new IllegalArgumentException("Not a number: " + getArg(i) + " = " + arguments[i]);
                }
                if (types[i] == Double.class || types[i] == double.class) {
                    arguments[i] = Double.valueOf(((Number) arguments[i]).doubleValue());
                }
            }
        }
        try {
            return method.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private static boolean isNumber(Class<?> type) {
        return Number.class.isAssignableFrom(type) || type == double.class;
    }
}
