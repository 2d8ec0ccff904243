/*
 * Builds a small part structure with options and choices through the real services and checks the
 * option filter's steps on it. The Bike fixture stores a dynamic top part, adds usage links to
 * child parts carrying choice links or an independent expression, and builds ATONavigationFilter
 * objects whose choice map goes from option id to choice ids. The tests run the choice match the
 * way the filter delegate does for one link, inspect expression members and compare the two filter
 * modes' policies. They also round-trip rule config specs through the filter's JSON and save and
 * reread a filter's choice links.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.BikeOptions;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.service.FilterStrategyHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.logic.bean.ChoiceMemberBean;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import wt.eff.EffConfigSpec;
import wt.effectivity.WTDatedEffectivity;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.generic.GenericType;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;

/**
 * The option filter's passes on a part structure with options assigned through the services:
 * choices (ATOMatchingAlgorithm), the members of link expressions, the filter modes' policies,
 * the rule config spec JSON of the filter and the saving of its choice links.
 */
class OptionFilterJobsTest {

    /** A configurable bike part with the options Color {Red, Blue} and Size {Small, Large}. */
    static class Bike extends BikeOptions {
        /**
         * The stored top part: every link() adds a usage link from it, and the mode test passes it
         * to the missing expression policy.
         */
        final WTPart top;

        Bike() throws Exception {
            super("Bike");
            WTPart bike = WTPart.newWTPart("B-1", "Bike");
            bike.setGenericType(GenericType.DYNAMIC);
            // Stored before any link is made, because each usage link points from this persisted
            // part.
            top = (WTPart) PersistenceHelper.manager.store(bike);
        }

        /** A usage link from the bike to a new child part, with the named choices assigned. */
        WTPartUsageLink link(String number, String... choiceNames) throws Exception {
            // The child is stored with number as both its number and its name, and the link goes
            // to the child's master.
            WTPart child = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart(number, number));
            WTPartUsageLink link = (WTPartUsageLink) PersistenceHelper.manager
                    .store(WTPartUsageLink.newWTPartUsageLink(top, child.getMaster()));
            // With no choice names the link gets no choice links, which keptByChoices then reads
            // as a link with nothing included.
            if (choiceNames.length > 0) {
                WTHashSet included = new WTHashSet();
                for (String name : choiceNames) {
                    // choices is looked up by choice name, such as Red or Small.
                    included.add(choices.get(name));
                }
                OptionHelper.service.storeChoiceMappableChoiceLinks(link, included, null);
            }
            return link;
        }

        /** A link with an independent expression over the bike's choices. */
        WTPartUsageLink expressionLink(String number, String text) throws Exception {
            // Made without choices, so the expression is the only option data on the link.
            WTPartUsageLink link = link(number);
            ComplexExpressionData data = new ComplexExpressionData();
            // The text, for example "Red && !Large", is passed as both arguments of appendOR, as
            // the create/edit validator test also does.
            data.appendOR(text, text);
            IndependentAssignedExpression expression = new IndependentAssignedExpression();
            expression.setName(number);
            // The saved expression returned here is not kept; callers reach it again through the
            // link.
            ExpressionHelper.service.saveIndependentExpression(link, expression, optionSet, data);
            return link;
        }

        /** A filter on the bike's option set with the named choices selected. */
        ATONavigationFilter filter(int mode, String... choiceNames) throws Exception {
            ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
            filter.setOptionSet(optionSet);
            // Mode 1 is the one the tests call standard and mode 2 the one they call alternate.
            filter.setFilterMode(mode);
            Map<String, Set<String>> choiceMap = new HashMap<>();
            for (String name : choiceNames) {
                // Groups the selected choice ids under the id of each choice's option, with
                // options also looked up by choice name; "Red", "Large" gives two keys, one for
                // Color and one for Size, and each set keeps insertion order.
                choiceMap.computeIfAbsent(id(options.get(name)), k -> new LinkedHashSet<>())
                        .add(id(choices.get(name)));
            }
            filter.setChoiceMap(choiceMap);
            return filter;
        }
    }

    /**
     * The persisted object's identifier as a string, the form the filter choice maps use for their
     * keys.
     */
    private static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }

    /** The choice pass as the delegate runs it for one link: its included choices against the filter. */
    private static boolean keptByChoices(WTPartUsageLink link, ATONavigationFilter filter) throws Exception {
        // getChoiceData returns, per link reference, an array of choice data sets; only the first
        // set, the link's included choices, is read, and when there is no entry included stays
        // empty.
        Set<ChoiceFilterData>[] data = ATOFilterDelegateHelper.getChoiceData(List.of(link), filter)
                .get(ObjectReference.newObjectReference(link));
        Map<String, Set<String>> included = new TreeMap<>();
        if (data != null) {
            for (ChoiceFilterData choice : data[0]) {
                // Builds the included side in the same shape as the filter's choice master map
                // (option id to choice master ids), so the two can be matched option by option.
                included.computeIfAbsent(choice.getOptionId(), k -> new LinkedHashSet<>()).add(choice.getMasterId());
            }
        }
        // The expression policy comes from the strategy for the filter's mode, so the same
        // included choices can be kept in one mode and dropped in the other.
        FilterExpressionPolicy policy = FilterStrategyHelper.getFilterStrategy(filter)
                .getApplicableExpressionPolicy(link, null, null);
        // With Red and Large selected, a link including Red matches on Color, a link including Red
        // and Small fails because Size has Large selected but not Small, and an empty included map
        // is kept.
        return ATOMatchingAlgorithm.match(filter.getChoiceMasterMap(), included, null, policy);
    }

    @Test
    void linksWithUnselectedChoicesAreFilteredOutThoseWithSelectedOrNoChoicesStay() throws Exception {
        Bike bike = new Bike();
        WTPartUsageLink red = bike.link("RED-FRAME", "Red");
        WTPartUsageLink blue = bike.link("BLUE-FRAME", "Blue");
        WTPartUsageLink any = bike.link("BELL");
        WTPartUsageLink redSmall = bike.link("RED-SMALL-SEAT", "Red", "Small");
        // Selects Red for Color and Large for Size in mode 1.
        ATONavigationFilter filter = bike.filter(1, "Red", "Large");

        assertTrue(keptByChoices(red, filter));
        assertFalse(keptByChoices(blue, filter));
        assertTrue(keptByChoices(any, filter));
        // Red matches but Small is not the selected Size choice, so one mismatching option is
        // enough to drop the link.
        assertFalse(keptByChoices(redSmall, filter));
    }

    @Test
    void theChoiceMembersOfALinkExpressionNameTheOptionsAndChoicesAsTheFiltersSelectionDoes() throws Exception {
        Bike bike = new Bike();
        // The expression names two choices, Red and Large, which become the two members checked
        // below.
        WTPartUsageLink redLink = bike.expressionLink("RED-FRAME", "Red && !Large");
        ATONavigationFilter filter = bike.filter(1, "Red", "Large");

        LogicalExpressionInfo info = ATOFilterDelegateHelper.getExpressionData(List.of(redLink), filter)
                .get(ObjectReference.newObjectReference(redLink));
        Map<String, Set<String>> selected = filter.getChoiceMasterMap();
        assertEquals(2, info.getExpressionMemberBeans().size());
        for (ExpressionMemberBean bean : info.getExpressionMemberBeans()) {
            ChoiceMemberBean member = (ChoiceMemberBean) bean;
            // ExpressionFilterHelper looks a member up as Option:<option id> -> ChoiceMaster:<master id>.
            Set<String> choices = selected.get(ObjectIdentifier.newObjectIdentifier(Option.class, member.getOptionId())
                    .getStringValue());
            // Each member's option and master ids, wrapped as Option and ChoiceMaster identifiers,
            // must be found in the filter's selection, which shows both sides use the same ids.
            assertTrue(choices != null && choices.contains(ObjectIdentifier
                    .newObjectIdentifier(ChoiceMaster.class, member.getMasterId()).getStringValue()), member.getName());
        }
    }

    @Test
    void standardModeKeepsLinksWithoutExpressionOrOverUnselectedOptionsAlternateModeRemovesThem() throws Exception {
        Bike bike = new Bike();
        WTPartUsageLink sized = bike.link("SMALL-SEAT", "Small");
        WTPartUsageLink bare = bike.link("BELL");
        // Both filters select only Red, so Size has nothing selected.
        ATONavigationFilter standard = bike.filter(1, "Red");
        ATONavigationFilter alternate = bike.filter(2, "Red");

        assertTrue(keptByChoices(sized, standard));
        // A link whose only choice is on an unselected option stays in mode 1 and is removed in
        // mode 2.
        assertFalse(keptByChoices(sized, alternate));

        // The bare link has no expression; the missing expression policy applies to it only in
        // mode 2, and only mode 2 reports undefined missing expression policies.
        assertFalse(FilterStrategyHelper.getFilterStrategy(standard).isMissingExpressionPolicyApplicable(bare, bike.top, null));
        assertTrue(FilterStrategyHelper.getFilterStrategy(alternate).isMissingExpressionPolicyApplicable(bare, bike.top, null));
        assertFalse(FilterStrategyHelper.getFilterStrategy(standard).hasUndefinedMissingExpressionPolicies());
        assertTrue(FilterStrategyHelper.getFilterStrategy(alternate).hasUndefinedMissingExpressionPolicies());
    }

    @Test
    void ruleConfigSpecsAndTheirEffectivityDateGoThroughTheFiltersJson() throws Exception {
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        ATORuleConfigSpec latest = ATORuleConfigSpec.newATORuleConfigSpec();
        latest.setLatestActive(true);
        ATORuleConfigSpec dated = ATORuleConfigSpec.newATORuleConfigSpec();
        // A fixed timestamp lets the value read back be compared by equality.
        Timestamp date = Timestamp.valueOf("2026-03-01 00:00:00");
        dated.setEffConfigSpec(EffConfigSpec.newEffConfigSpec(WTDatedEffectivity.class, date));
        filter.setConfigSpecs(Arrays.asList(latest, dated));
        // Set to true so that the flag read back differs from the default's false checked below.
        filter.setUseDefaultForUnresolved(true);

        JSONObject json = new JSONObject(ATONavigationFilterHelper.getATORuleConfigSpecsJSON(filter));
        // Reads the specs back from the parsed JSON; they come back in the order written, latest
        // first and then dated.
        List<ATORuleConfigSpec> read = ATONavigationFilterHelper.getATORuleConfigSpecsFromJSON(json);

        assertTrue(ATONavigationFilterHelper.getUseDefaultForUnresolvedFromJSON(json));
        assertEquals(2, read.size());
        assertTrue(read.get(0).isLatestActive());
        // The latest-active spec carries no effectivity spec after the round trip.
        assertNull(read.get(0).getEffConfigSpec());
        assertFalse(read.get(1).isLatestActive());
        assertEquals(date, read.get(1).getEffConfigSpec().getValue());

        // The default JSON has the flag false and a latest-active spec first.
        JSONObject defaults = new JSONObject(ATONavigationFilterHelper.getDefaultConfigSpecJSONString());
        assertFalse(ATONavigationFilterHelper.getUseDefaultForUnresolvedFromJSON(defaults));
        assertTrue(ATONavigationFilterHelper.getATORuleConfigSpecsFromJSON(defaults).get(0).isLatestActive());
    }

    @Test
    void savingTheFilterAddsAndRemovesItsChoiceLinksAndAStoredFilterReadsItsChoicesBack() throws Exception {
        Bike bike = new Bike();
        ATONavigationFilter filter = bike.filter(1, "Red", "Small");
        // The first save adds choice links to Red and Small; the third argument is the set to
        // remove, null here.
        filter = ATONavigationFilterHelper.service.saveATONavigationFilter(filter,
                new WTHashSet(List.of(bike.choices.get("Red"), bike.choices.get("Small"))), null);
        // The second save adds Large and removes Small, leaving Red and Large stored.
        filter = ATONavigationFilterHelper.service.saveATONavigationFilter(filter,
                new WTHashSet(List.of(bike.choices.get("Large"))), new WTHashSet(List.of(bike.choices.get("Small"))));

        // With the in-memory map cleared, the choices read below come from what was saved.
        filter.setChoiceMap(null);
        Map<String, Set<String>> read = filter.getChoiceMasterMap();
        // Keys are option ids and values are choice master ids, not choice ids: Red sits under
        // Color and Large under Size, and Small no longer appears.
        assertEquals(Set.of(id(bike.choices.get("Red").getMaster())), read.get(id(bike.options.get("Red"))));
        assertEquals(Set.of(id(bike.choices.get("Large").getMaster())), read.get(id(bike.options.get("Large"))));
    }
}
