/*
 * Copies an option set's links onto a new option set made by save as. It copies member links to
 * choice masters with their start and end dates, rule links to rule iterations with their merged
 * flag, and rule master links. All links are read from the source and rebuilt against the new
 * option set. They are collected in one set and persisted by a single store call at the end.
 */
package com.lorlevik.windchill.option.service;

import java.util.Enumeration;

import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Save as of an option set. */
public final class OptionSetSaveAsUtility {

    private OptionSetSaveAsUtility() {
    }

    /**
     * Gives the new (stored) option set the choices of the source, with their effectivity dates,
     * and its rules.
     */
    public static void processSaveAsOptionSet(OptionSet newOptionSet, OptionSet source) throws WTException {
        // Gathers every new link so that all of them are stored together at the end. If building
        // any link throws, nothing is stored.
        WTSet links = new WTHashSet();
        try {
            // Navigating with false returns the link objects rather than the choice masters,
            // because the dates on the links must be copied too.
            for (Enumeration e = PersistenceHelper.manager.navigate(source, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                    OptionSetMemberLink.class, false); e.hasMoreElements();) {
                OptionSetMemberLink member = (OptionSetMemberLink) e.nextElement();
                OptionSetMemberLink copy = new OptionSetMemberLink();
                // Role A is the option set and role B the choice master. The copy points at the
                // same master as the source link, so the choice is shared, not duplicated.
                copy.setRoleAObject(newOptionSet);
                copy.setRoleBObject(member.getChoiceMaster());
                copy.setStartDate(member.getStartDate());
                copy.setEndDate(member.getEndDate());
                links.add(copy);
            }
            for (Enumeration e = PersistenceHelper.manager.navigate(source, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                    OptionSetChoiceRuleLink.class, false); e.hasMoreElements();) {
                OptionSetChoiceRuleLink rule = (OptionSetChoiceRuleLink) e.nextElement();
                OptionSetChoiceRuleLink copy = OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(rule.getChoiceRule(),
                        newOptionSet);
                // The merged flag is kept so that rules brought in by a merge stay marked as
                // merged on the new option set.
                copy.setMerged(rule.isMerged());
                links.add(copy);
            }
        } catch (WTPropertyVetoException e) {
            // The link setters throw the checked WTPropertyVetoException. It is wrapped so the
            // method declares only WTException.
            throw new WTException(e);
        }
        // Master links carry no flag, so each is rebuilt from its rule master alone. This loop
        // needs no setter, which is why it sits outside the try.
        for (Enumeration e = PersistenceHelper.manager.navigate(source, OptionSetChoiceRuleMasterLink.CHOICE_RULE_MASTER_ROLE,
                OptionSetChoiceRuleMasterLink.class, false); e.hasMoreElements();) {
            links.add(OptionSetChoiceRuleMasterLink.newOptionSetChoiceRuleMasterLink(newOptionSet,
                    ((OptionSetChoiceRuleMasterLink) e.nextElement()).getChoiceRuleMaster()));
        }
        // One store call persists member, rule and rule master links together. A source with no
        // links stores an empty set.
        PersistenceHelper.manager.store(links);
    }
}
