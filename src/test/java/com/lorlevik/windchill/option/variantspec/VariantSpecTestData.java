package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.windchill.option.BikeOptions;
import static com.lorlevik.hostexample.HostExampleRun.host;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.generic.GenericType;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;

/** A configurable bike with options, and the host example driven through standard input. */
final class VariantSpecTestData extends BikeOptions {

    final WTPart top;
    final List<WTPart> children = new ArrayList<>();

    /** A bike (number) with the options Color (Red, Blue) and Size (Small, Large) and two child parts. */
    VariantSpecTestData(String number) throws Exception {
        super(number);
        WTPart bike = WTPart.newWTPart(number, "Bike");
        bike.setGenericType(GenericType.DYNAMIC);
        bike.setContainerReference(container);
        top = (WTPart) PersistenceHelper.manager.store(bike);
        for (String child : new String[] { number + "-FRAME", number + "-WHEEL" }) {
            WTPart part = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart(child, child));
            PersistenceHelper.manager.store(WTPartUsageLink.newWTPartUsageLink(top, part.getMaster()));
            children.add(part);
        }
    }

    /** Two grips on the bike, used with a choice each: number-GRIP-RED with Red, number-GRIP-BLUE with Blue. */
    void grips() throws Exception {
        for (String color : new String[] { "Red", "Blue" }) {
            WTPart grip = (WTPart) PersistenceHelper.manager
                    .store(WTPart.newWTPart(top.getNumber() + "-GRIP-" + color.toUpperCase(), "Grip"));
            WTHashSet included = new WTHashSet();
            included.add(choices.get(color));
            OptionHelper.service.storeChoiceMappableChoiceLinks((WTPartUsageLink) PersistenceHelper.manager
                    .store(WTPartUsageLink.newWTPartUsageLink(top, grip.getMaster())), included, null);
        }
    }

    /** New (unsaved) criteria with an option filter selecting the named choices. */
    NavigationCriteria criteria(String... choiceNames) throws Exception {
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setOptionSet(optionSet);
        filter.setFilterMode(1);
        Map<String, Set<String>> choiceMap = new HashMap<>();
        for (String name : choiceNames) {
            choiceMap.computeIfAbsent(id(options.get(name)), k -> new LinkedHashSet<>()).add(id(choices.get(name)));
        }
        filter.setChoiceMap(choiceMap);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        List<ATONavigationFilter> filters = new ArrayList<>();
        filters.add(filter);
        criteria.setFilters(filters);
        return criteria;
    }

    /**
     * The form parameters that name criteria cached for the host example's client (loopback, its
     * one session), as the configurator's pages pass them.
     */
    static String cached(NavigationCriteria criteria) throws Exception {
        String ecid = NavigationCriteriaHelper.service.cacheNavigationCriteria(null, criteria,
                new NavCriteriaCacheId("127.0.0.1", "hostexample", null));
        return "remotehost=127.0.0.1 sessionid=hostexample ecid=" + ecid;
    }

    static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }

    static String oid(Persistable object) {
        return "OR:" + id(object);
    }

}
