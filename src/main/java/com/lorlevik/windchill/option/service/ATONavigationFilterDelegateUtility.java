/*
 * Builds lookup maps that the option filter uses, keyed by object reference. getChoiceData walks
 * each choice holder's mapped choice masters and takes the first version returned for each. It
 * splits the choices into included (index 0) and excluded (index 1) sets, adding option data
 * fetched in one batch call per holder. getExpressionData takes an object's own expression or,
 * failing that, one reached through an independent assigned expression link. Objects with no
 * choices or no expression get no entry, so callers must handle a missing key.
 */
package com.lorlevik.windchill.option.service;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.expression.IndependentAssignedExpressionLink;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.rule.ConditionalRuleHelper;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTValuedMap;
import wt.option.ChoiceMappable;
import wt.option.Expressionable;
import wt.util.WTException;
import wt.vc.Mastered;
import wt.vc.VersionControlHelper;

/** What the option filter matches objects against: their choices and their expressions. */
public final class ATONavigationFilterDelegateUtility {

    private ATONavigationFilterDelegateUtility() {
    }

    /**
     * The latest choices mapped to each choice holder that has any: {included, excluded}, each
     * choice with its option.
     */
    @SuppressWarnings("unchecked")
    public static Map<ObjectReference, Set<ChoiceFilterData>[]> getChoiceData(Collection<? extends Persistable> holders,
            ATONavigationFilter filter) throws WTException {
        Map<ObjectReference, Set<ChoiceFilterData>[]> result = new HashMap<>();
        for (Persistable holder : holders) {
            // Objects that cannot hold choice mappings are skipped and get no entry.
            if (!(holder instanceof ChoiceMappable)) {
                continue;
            }
            // Keyed by choice, so if a choice is put a second time, the exclude flag of the later
            // link replaces the earlier one.
            Map<Choice, Boolean> choices = new HashMap<>();
            for (Enumeration e = PersistenceHelper.manager.navigate(holder, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                    ChoiceMappableChoiceLink.class, false); e.hasMoreElements();) {
                ChoiceMappableChoiceLink link = (ChoiceMappableChoiceLink) e.nextElement();
                // The first version returned by allVersionsOf stands for the master; a master with
                // no versions is left out.
                Enumeration versions = VersionControlHelper.service.allVersionsOf(link.getChoiceMaster());
                if (versions.hasMoreElements()) {
                    choices.put((Choice) versions.nextElement(), link.isExclude());
                }
            }
            // A holder with no usable choices gets no entry rather than two empty sets.
            if (choices.isEmpty()) {
                continue;
            }
            // One call fetches the options for all of this holder's choices, instead of one call
            // per choice.
            WTValuedMap options = OptionHelper.service.getOptionForChoices(new WTHashSet(choices.keySet()));
            Set<ChoiceFilterData>[] sets = new Set[] { new HashSet<ChoiceFilterData>(), new HashSet<ChoiceFilterData>() };
            for (Map.Entry<Choice, Boolean> entry : choices.entrySet()) {
                Choice choice = entry.getKey();
                Option option = (Option) options.getPersistable(choice);
                // An excluded choice (flag true) goes to index 1 and an included one to index 0.
                // When no option is found, the option id is 0 and its name and number are null.
                sets[entry.getValue() ? 1 : 0].add(new ChoiceFilterData(choice.getMasterReference().getKey().getId(),
                        choice.getName(), choice.getNumber(),
                        option == null ? 0 : PersistenceHelper.getObjectIdentifier(option).getId(),
                        option == null ? null : option.getName(), option == null ? null : option.getNumber()));
            }
            result.put(ObjectReference.newObjectReference(holder), sets);
        }
        return result;
    }

    /**
     * The expression of each object that has one: its own, or that of the latest iteration of an
     * independent assigned expression assigned to it; with the beans of its members.
     */
    public static Map<ObjectReference, LogicalExpressionInfo> getExpressionData(Collection<? extends Persistable> objects,
            ATONavigationFilter filter) throws WTException {
        Map<ObjectReference, LogicalExpressionInfo> result = new HashMap<>();
        for (Persistable object : objects) {
            // The object's own expression is used only when its expression data is non-null.
            Expressionable expressionable = object instanceof Expressionable
                    && ((Expressionable) object).getExpressionData() != null ? (Expressionable) object : null;
            // The loop condition stops at the first linked master that has a version, so at most
            // one assigned expression is used, and none is read when the object already has its
            // own.
            for (Enumeration e = PersistenceHelper.manager.navigate(object,
                    IndependentAssignedExpressionLink.EXPRESSION_MASTER_ROLE, IndependentAssignedExpressionLink.class,
                    true); expressionable == null && e.hasMoreElements();) {
                Enumeration versions = VersionControlHelper.service.allVersionsOf((Mastered) e.nextElement());
                if (versions.hasMoreElements()) {
                    expressionable = (Expressionable) versions.nextElement();
                }
            }
            // Objects with neither kind of expression are left out of the result.
            if (expressionable != null) {
                result.put(ObjectReference.newObjectReference(object),
                        ConditionalRuleHelper.getExpressionInfo(expressionable, true, true));
            }
        }
        return result;
    }
}
