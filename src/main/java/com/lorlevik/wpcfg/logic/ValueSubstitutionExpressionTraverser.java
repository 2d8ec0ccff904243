package com.lorlevik.wpcfg.logic;

/**
 * Passes one value, such as the navigation bean being filtered, to the functions that take it:
 * every unknown (null) argument whose parameter type accepts the value is replaced by it.
 */
public class ValueSubstitutionExpressionTraverser implements ExpressionTraverser {

    private final Object value;

    public ValueSubstitutionExpressionTraverser(Object value) {
        this.value = value;
    }

    @Override
    public Object[] visit(ExpressionClassMethod call, Object[] arguments) {
        Class<?>[] types = call.getMethod().getParameterTypes();
        Object[] result = arguments.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] == null && types[i].isInstance(value)) {
                result[i] = value;
            }
        }
        return result;
    }
}
