package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import java.io.Serializable;
import java.util.List;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.lifecycle.State;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionData;
import wt.option.ExpressionDataHelper;

/**
 * An expression alias iteration as a member of expressions: its name in stored expressions (the
 * expression identifier, {@code A<alias master id>}), its own stored expression and, expanded, its
 * expression with its members.
 */
public class AliasInfoBean implements ExpressionMemberBean, Serializable {

    private static final long serialVersionUID = 1L;

    /** The prefix of an alias in stored expressions, before the id of its master. */
    private static final String ALIAS_LABEL_PREFIX = "A";

    private final ObjectIdentifier aliasId;
    private final ObjectIdentifier aliasMasterId;
    private final String expression;
    private final LogicalExpressionInfo expressionInfo;
    private State lifeCycleState;
    private List productEffectivities;
    private List pendingEffectivities;

    /** @param expressionInfo the alias's expression with its members; null when not expanded */
    public AliasInfoBean(ExpressionAlias alias, LogicalExpressionInfo expressionInfo) {
        this.aliasId = PersistenceHelper.getObjectIdentifier(alias);
        this.aliasMasterId = (ObjectIdentifier) alias.getMasterReference().getKey();
        this.expression = text(alias.getExpressionData());
        this.expressionInfo = expressionInfo;
    }

    /** The stored text over the members: a complex expression's sub-expressions joined by ||. */
    private static String text(ExpressionData data) {
        if (!(data instanceof ComplexExpressionData)) {
            return data == null ? null : data.getExpression();
        }
        List<ComplexExpressionData.Member> members = ((ComplexExpressionData) data).getMembers();
        if (members.size() == 1) {
            return members.get(0).getExpression();
        }
        StringBuilder text = new StringBuilder();
        for (ComplexExpressionData.Member member : members) {
            text.append(text.length() > 0 ? " " + ExpressionDataHelper.getDisjunctionOperator() + " " : "")
                    .append('(').append(member.getExpression()).append(')');
        }
        return text.toString();
    }

    public ObjectIdentifier getAliasId() {
        return aliasId;
    }

    public ObjectIdentifier getAliasMasterId() {
        return aliasMasterId;
    }

    /** The name of the alias in stored expressions. */
    public String getExpressionIdentifier() {
        return ALIAS_LABEL_PREFIX + aliasMasterId.getId();
    }

    @Override
    public String getName() {
        return getExpressionIdentifier();
    }

    /** The alias's stored expression text. */
    public String getExpression() {
        return expression;
    }

    public LogicalExpressionInfo getExpressionInfo() {
        return expressionInfo;
    }

    public void setLifeCycleState(State lifeCycleState) {
        this.lifeCycleState = lifeCycleState;
    }

    public void setProductEffectivities(List productEffectivities) {
        this.productEffectivities = productEffectivities;
    }

    public void setPendingEffectivities(List pendingEffectivities) {
        this.pendingEffectivities = pendingEffectivities;
    }
}
