package com.lorlevik.windchill.option.model;

import wt.enterprise.RevisionControlled;
import wt.generic.Genericizable;
import wt.util.WTPropertyVetoException;

/**
 * An option set: the choices ({@link OptionSetMemberLink} to their masters) and the choice rules
 * ({@link OptionSetChoiceRuleLink}, or {@link OptionSetChoiceRuleMasterLink} when its local rule
 * changes are managed independently) that a product uses. Its name lives on its
 * {@link OptionSetMaster} (made when first set).
 */
public class OptionSet extends RevisionControlled implements Genericizable {

    private static final long serialVersionUID = 1L;

    private boolean manageLocalRuleChangesIndependently;
    private boolean supportItemChoiceFiltering;
    private boolean supportEffectivityOnOptionChoices;
    private boolean supportExclusionOptionChoices;
    private boolean useExplicitChoiceRuleMembership;
    private Object typeInfoOptionSet;
    private boolean merged;


    private OptionSetMaster master() {
        if (getMasterReference() == null) {
            setMaster(new OptionSetMaster());
        }
        return (OptionSetMaster) getMaster();
    }

    public String getName() {
        return getMasterReference() == null ? null : ((OptionSetMaster) getMaster()).getName();
    }

    public void setName(String name) throws WTPropertyVetoException {
        if (name == null || name.isEmpty()) {
            throw new WTPropertyVetoException("The name is required");
        }
        master().setName(name);
    }

    /** True when its local rules are kept per master (OptionSetChoiceRuleMasterLink), not per iteration. */
    public boolean isManageLocalRuleChangesIndependently() {
        return manageLocalRuleChangesIndependently;
    }

    public void setManageLocalRuleChangesIndependently(boolean manageLocalRuleChangesIndependently)
            throws WTPropertyVetoException {
        this.manageLocalRuleChangesIndependently = manageLocalRuleChangesIndependently;
    }

    public boolean isSupportItemChoiceFiltering() {
        return supportItemChoiceFiltering;
    }

    public void setSupportItemChoiceFiltering(boolean supportItemChoiceFiltering) throws WTPropertyVetoException {
        this.supportItemChoiceFiltering = supportItemChoiceFiltering;
    }

    public boolean isSupportEffectivityOnOptionChoices() {
        return supportEffectivityOnOptionChoices;
    }

    public void setSupportEffectivityOnOptionChoices(boolean supportEffectivityOnOptionChoices)
            throws WTPropertyVetoException {
        this.supportEffectivityOnOptionChoices = supportEffectivityOnOptionChoices;
    }

    public boolean isSupportExclusionOptionChoices() {
        return supportExclusionOptionChoices;
    }

    public void setSupportExclusionOptionChoices(boolean supportExclusionOptionChoices) throws WTPropertyVetoException {
        this.supportExclusionOptionChoices = supportExclusionOptionChoices;
    }

    /** True when global choice rules belong to it only when added explicitly. */
    public boolean isUseExplicitChoiceRuleMembership() {
        return useExplicitChoiceRuleMembership;
    }

    public void setUseExplicitChoiceRuleMembership(boolean useExplicitChoiceRuleMembership)
            throws WTPropertyVetoException {
        this.useExplicitChoiceRuleMembership = useExplicitChoiceRuleMembership;
    }

    /** The opposite of {@link #isUseExplicitChoiceRuleMembership()}. */
    public boolean isUseImplicitMembership() {
        return !useExplicitChoiceRuleMembership;
    }

    /** The soft-type data of the option set, passed on as is by save-as. */
    public Object getTypeInfoOptionSet() {
        return typeInfoOptionSet;
    }

    public void setTypeInfoOptionSet(Object typeInfoOptionSet) throws WTPropertyVetoException {
        this.typeInfoOptionSet = typeInfoOptionSet;
    }

    /** True while it holds choices and rules merged in from other option sets. */
    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) throws WTPropertyVetoException {
        this.merged = merged;
    }
}
