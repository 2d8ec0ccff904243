package com.lorlevik.wpcfg.logic;

import java.util.Map;
import java.util.Vector;

/**
 * A node of a parsed expression. ExpressionParser builds the tree, ExpressionPrintContext prints
 * it and BooleanExpressionEvaluator evaluates it. Atoms have no arguments, unary and binary
 * expressions one and two, class methods any number.
 */
public abstract class Expression {

    private final Expression[] args;

    protected Expression(Expression... args) {
        this.args = args;
    }

    public int getNumArgs() {
        return args.length;
    }

    public Expression getArg(int index) {
        return args[index];
    }

    public String toString(ExpressionPrintContext context) {
        return context.print(this);
    }

    /**
     * Prints with a default context: members by name, operators as symbols.
     */
    @Override
    public String toString() {
        return toString(new ExpressionPrintContext());
    }

    /**
     * The external references anywhere in this tree, in text order.
     */
    public Vector<ExpressionExternalReference> getExternalReferences() {
        Vector<ExpressionExternalReference> refs = new Vector<ExpressionExternalReference>();
        collectExternalReferences(refs);
        return refs;
    }

    private void collectExternalReferences(Vector<ExpressionExternalReference> refs) {
        if (this instanceof ExpressionExternalReference) {
            refs.add((ExpressionExternalReference) this);
        }
        for (Expression arg : args) {
            arg.collectExternalReferences(refs);
        }
    }

    /**
     * The value of this node: a Boolean, a Double, a String, another object a class method
     * returned, or null when it is unknown.
     */
    abstract Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) throws Exception;

    /**
     * The number a choice member stands for where it is compared, or null for any other node.
     */
    static Double choiceValue(Expression arg) {
        BaseParameter definition = arg instanceof ExpressionParameter ? ((ExpressionParameter) arg).getDefinition() : null;
        return definition instanceof ChoiceMemberDefinition ? ((ChoiceMemberDefinition) definition).getValue() : null;
    }

    /**
     * Three-valued truth of an evaluated argument: null stays unknown.
     */
    static Boolean truth(Object value, Expression arg) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        throw new IllegalArgumentException("Not a true/false value: " + arg + " = " + value);
    }
}
