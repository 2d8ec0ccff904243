package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.model.IndependentAssignedExpression;

import wt.identity.IdentityFactory;
import wt.inf.container.WTContained;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Makes the independent assigned expression for an assignable.
 */
public final class IAEFactory {

    private IAEFactory() {
    }

    /** The maker of expressions for the assignable. */
    public static Maker newInstance(IndependentExpressionAssignable assignable) {
        return new Maker();
    }

    /** Makes new, not yet stored expressions. */
    public static final class Maker {

        private Maker() {
        }

        /**
         * A new expression in the assignable's container, named by the assignable's display
         * identity.
         */
        public IndependentAssignedExpression newInstance(IndependentExpressionAssignable assignable) throws WTException {
            IndependentAssignedExpression expression = new IndependentAssignedExpression();
            if (assignable instanceof WTContained) {
                expression.setContainerReference(((WTContained) assignable).getContainerReference());
            }
            try {
                expression.setName(IdentityFactory.getDisplayIdentity(assignable).toString());
            } catch (WTPropertyVetoException e) {
                throw new WTException(e);
            }
            return expression;
        }
    }
}
