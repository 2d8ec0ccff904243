package com.lorlevik.windchill.option.model;

import wt.enterprise.RevisionControlled;
import wt.option.ChoiceMappable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.util.WTPropertyVetoException;

/**
 * A choice rule. This class itself is the conditional rule (an expression over choices, with
 * actions on its member choices through {@link RuleMemberActionLink}); {@link ChoiceMapping}
 * (include), {@link ChoiceEnable} (enable) and {@link ChoiceConstraint} (exclude) extend it. The
 * choices a rule acts on are mapped to it by {@link ChoiceMappableChoiceLink}. Number and the
 * local flag live on its {@link ChoiceRuleMaster} (made when first set); a local rule belongs to
 * one option set, a global one to its container.
 */
public class ChoiceRule extends RevisionControlled implements ChoiceMappable, Expressionable {

    private static final long serialVersionUID = 1L;

    private String description;
    private boolean hasHangingChange;
    private boolean hasPendingChange;
    private boolean hasResultingChange;
    private boolean hasVariance;
    private ExpressionData expressionData;

    public static ChoiceRule newChoiceRule() {
        return new ChoiceRule();
    }

    /** A new master of this kind of rule. */
    protected ChoiceRuleMaster newRuleMaster() {
        return ChoiceRuleMaster.newChoiceRuleMaster();
    }

    /** The master, made when first needed. */
    protected ChoiceRuleMaster master() {
        if (getMasterReference() == null) {
            setMaster(newRuleMaster());
        }
        return getMaster();
    }

    @Override
    public ChoiceRuleMaster getMaster() {
        return (ChoiceRuleMaster) super.getMaster();
    }

    public ChoiceRuleType getRuleType() {
        return ChoiceRuleType.CONDITIONAL_RULE;
    }

    public String getNumber() {
        return getMasterReference() == null ? null : getMaster().getNumber();
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        master().setNumber(number);
    }

    public boolean isLocal() {
        return getMasterReference() != null && getMaster().isLocal();
    }

    public void setLocal(boolean local) throws WTPropertyVetoException {
        master().setLocal(local);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws WTPropertyVetoException {
        this.description = description;
    }

    public boolean isHasHangingChange() {
        return hasHangingChange;
    }

    public void setHasHangingChange(boolean hasHangingChange) throws WTPropertyVetoException {
        this.hasHangingChange = hasHangingChange;
    }

    public boolean isHasPendingChange() {
        return hasPendingChange;
    }

    public void setHasPendingChange(boolean hasPendingChange) throws WTPropertyVetoException {
        this.hasPendingChange = hasPendingChange;
    }

    public boolean isHasResultingChange() {
        return hasResultingChange;
    }

    public void setHasResultingChange(boolean hasResultingChange) throws WTPropertyVetoException {
        this.hasResultingChange = hasResultingChange;
    }

    public boolean isHasVariance() {
        return hasVariance;
    }

    public void setHasVariance(boolean hasVariance) throws WTPropertyVetoException {
        this.hasVariance = hasVariance;
    }

    @Override
    public ExpressionData getExpressionData() {
        return expressionData;
    }

    @Override
    public void setExpressionData(ExpressionData expressionData) throws WTPropertyVetoException {
        this.expressionData = expressionData;
    }
}
