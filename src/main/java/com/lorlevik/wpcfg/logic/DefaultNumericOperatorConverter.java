package com.lorlevik.wpcfg.logic;

import com.lorlevik.wpcfg.logic.bean.ChoiceMemberBean;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import java.util.Collection;

/**
 * Rewrites numeric comparisons of an expression whose members are written by name, for
 * evaluation by BooleanExpressionEvaluator over the member beans' variables.
 */
public class DefaultNumericOperatorConverter {

    /**
     * {@code >= L150} becomes {@code Length >= Length_L150} for a numeric choice bean L150 of the
     * option bean Length: the option's name and the choice's numeric name. Names are always taken
     * from the beans, so {@code isNamingUpdate} does not change the result.
     */
    public String convertExpressionString(String expression, Collection<? extends ExpressionMemberBean> members, boolean isNamingUpdate) {
        return ExpressionLexer.rewriteComparisons(expression, name -> {
            for (ExpressionMemberBean member : members) {
                if (member instanceof ChoiceMemberBean && name.equals(member.getName())) {
                    ChoiceMemberBean choice = (ChoiceMemberBean) member;
                    if (NumericDataHelper.isNumericDataType(choice.getDataType()) && choice.getOptionBean() != null) {
                        return new String[] { choice.getOptionBean().getName(), choice.getNumericName() };
                    }
                }
            }
            return null;
        });
    }
}
