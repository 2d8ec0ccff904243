package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import java.io.Serializable;
import java.util.List;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.lifecycle.State;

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
        this.expression = alias.getExpressionData() == null ? null : alias.getExpressionData().getExpression();
        this.expressionInfo = expressionInfo;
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
