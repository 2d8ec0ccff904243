package com.lorlevik.windchill.option.service;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTSet;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;

/** Checks on the rules linked to option sets. */
public final class OptionSetChoiceRuleLinkHandler {

    private OptionSetChoiceRuleLinkHandler() {
    }

    /** Whether none of the rules linked to the option sets is checked out. */
    public static boolean hasNoCheckedOutRules(WTSet optionSets) throws WTException {
        return checkedOutRuleNumbers(optionSets).isEmpty();
    }

    /**
     * Throws the message of the key (in serviceResource, with the numbers of the rules) when one of
     * the rules linked to the option sets is checked out.
     */
    public static void validateHasNoCheckedOutRules(WTSet optionSets, String key) throws WTException {
        Set<String> numbers = checkedOutRuleNumbers(optionSets);
        if (!numbers.isEmpty()) {
            throw new WTException(serviceResource.class.getName(), key, new Object[] { String.join(", ", numbers) });
        }
    }

    private static Set<String> checkedOutRuleNumbers(WTSet optionSets) throws WTException {
        Set<String> numbers = new TreeSet<>();
        for (Iterator it = optionSets.persistableIterator(); it.hasNext();) {
            for (Enumeration e = PersistenceHelper.manager.navigate((Persistable) it.next(),
                    OptionSetChoiceRuleLink.CHOICE_RULE_ROLE, OptionSetChoiceRuleLink.class, true); e.hasMoreElements();) {
                ChoiceRule rule = (ChoiceRule) e.nextElement();
                if (WorkInProgressHelper.isCheckedOut(rule)) {
                    numbers.add(rule.getNumber());
                }
            }
        }
        return numbers;
    }
}
