/*
 * Turns the choices of an option filter into maps keyed by an option's object identifier string,
 * each holding the identifier strings of choice iterations. The filter's stored choice links are
 * resolved to choices through their masters. The options of all those choices are fetched in one
 * batched call, and the choices are split into included and excluded maps by each link's exclude
 * flag. getChoiceMap narrows a filter's selection to the choices whose masters are members of a
 * given option set.
 */
package com.lorlevik.windchill.option.service;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTValuedMap;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

/**
 * The choices of an option filter as maps of option id to choice ids (object identifier strings
 * of the latest option and choice iterations).
 */
public final class OptionsDelegateUtility {

    private OptionsDelegateUtility() {
    }

    /** The choice links the stored filter has. */
    public static WTCollection getChoiceLinks(ATONavigationFilter filter) throws WTException {
        // The list keeps the order in which navigation returns the links, and that order carries
        // through into the maps built from them.
        WTCollection links = new WTArrayList();
        for (Enumeration e = PersistenceHelper.manager.navigate(filter, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                ChoiceMappableChoiceLink.class, false); e.hasMoreElements();) {
            links.add(e.nextElement());
        }
        return links;
    }

    /** The choices of the choice links by option: {included, excluded}. */
    @SuppressWarnings("unchecked")
    public static Map<String, Set<String>>[] getChoiceValueMaps(WTCollection choiceLinks) throws WTException {
        Map<Choice, Boolean> choices = new LinkedHashMap<>();
        for (Iterator it = choiceLinks.persistableIterator(); it.hasNext();) {
            ChoiceMappableChoiceLink link = (ChoiceMappableChoiceLink) it.next();
            // A choice master with no versions is dropped. Otherwise the first element
            // allVersionsOf returns stands for the choice.
            Enumeration versions = VersionControlHelper.service.allVersionsOf(link.getChoiceMaster());
            if (versions.hasMoreElements()) {
                // LinkedHashMap keeps link order, so options and choices appear in the result maps
                // in the order their links were read.
                choices.put((Choice) versions.nextElement(), link.isExclude());
            }
        }
        // One service call finds the options of all the choices instead of one query per choice.
        WTValuedMap options = OptionHelper.service.getOptionForChoices(new WTHashSet(choices.keySet()));
        // Index 0 holds included choices and index 1 excluded ones. For example, a link with
        // exclude true puts its choice's id in maps[1] under its option's id.
        Map<String, Set<String>>[] maps = new Map[] { new LinkedHashMap<String, Set<String>>(),
                new LinkedHashMap<String, Set<String>>() };
        for (Map.Entry<Choice, Boolean> entry : choices.entrySet()) {
            Option option = (Option) options.getPersistable(entry.getKey());
            // Choices that have no option are left out of both maps.
            if (option != null) {
                maps[entry.getValue() ? 1 : 0].computeIfAbsent(id(option), k -> new LinkedHashSet<>()).add(id(entry.getKey()));
            }
        }
        return maps;
    }

    /**
     * The selected choices of the filter that are choices of the option set: its choice map, else
     * (when it has none) the included choices of its stored choice links.
     */
    public static Map<String, Set<String>> getChoiceMap(ATONavigationFilter filter, OptionSet optionSet)
            throws WTException {
        // A choice map already set on the filter wins. Otherwise a stored filter falls back to the
        // included half of its stored links, and an unstored filter starts from an empty map,
        // which gives an empty result.
        Map<String, Set<String>> selected = filter.getChoiceMap();
        if (selected == null) {
            selected = PersistenceHelper.isPersistent(filter) ? getChoiceValueMaps(getChoiceLinks(filter))[0]
                    : new LinkedHashMap<>();
        }
        // The member set holds choice master ids, because the selected strings name choice
        // iterations, and any iteration of a member master must match.
        Set<Long> members = new HashSet<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, false); e.hasMoreElements();) {
            members.add(((OptionSetMemberLink) e.nextElement()).getRoleBObjectRef().getKey().getId());
        }
        Map<String, Set<String>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Set<String>> option : selected.entrySet()) {
            for (String choiceId : option.getValue()) {
                // Each identifier string is resolved by a refresh, so there is one database call
                // per selected choice, and the cast expects each id to name a Choice.
                Persistable choice = PersistenceHelper.manager.refresh(ObjectIdentifier.newObjectIdentifier(choiceId));
                if (members.contains(((Choice) choice).getMasterReference().getKey().getId())) {
                    // An option gets an entry only when at least one of its choices is a member,
                    // so options with no matching choice are absent rather than mapped to an empty
                    // set.
                    result.computeIfAbsent(option.getKey(), k -> new LinkedHashSet<>()).add(choiceId);
                }
            }
        }
        return result;
    }

    /**
     * The object identifier string is the format of every key and value in these maps.
     */
    private static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
