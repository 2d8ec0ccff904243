/*
 * Tests ATONavigationFilter as structure navigation applies it through the delegate registered for
 * the filter class, on a Bike fixture from OptionFilterJobsTest. Navigation runs either through
 * the host's navigate command, which prints the kept tree, or directly through StructureNavigation
 * with criteria. In the direct case, kept() collects the numbers of the children whose usage links
 * survived. The tests cover choice links, link expressions with and without aliases, a filter
 * built from JSON that names a rules-engine session, module selection rules, a saved variant spec,
 * and occurrences. The filter's JSON round trip, deep copy and database save are checked too.
 * Tests that filter by expression first make the session user a platform structures user, and they
 * clear the installed property in a finally block.
 */
package com.lorlevik.windchill.option.filter;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.manager.StandardEngineSessionManager;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineFactory;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.filter.OptionFilterJobsTest.Bike;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATONavigationFilter.ModuleVariantSelectionFilterMode;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.ModuleVariantSelectRule;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.content.ApplicationData;
import wt.content.ContentRoleType;
import wt.content.ContentServerHelper;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.filter.AbstractNavigationFilterDelegate2;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.filter.NavigationFilterHelper;
import wt.navigation.NavigationCache;
import wt.option.ComplexExpressionData;
import wt.navigation.NavigationUnit;
import wt.navigation.StandardNavigationUnit;
import wt.navigation.StructureNavigation;
import wt.org.OrganizationServicesHelper;
import wt.part.PartUsesOccurrence;
import wt.part.WTPartUsageLink;
import wt.session.SessionHelper;

/**
 * The option filter's jobs as the host's navigation runs them: a configurable bike navigated with
 * an ATONavigationFilter, through the delegate registered for it.
 */
class ATONavigatedGraphFilterDelegateJobsTest {

    /**
     * Extra features pass straight to the navigation; for example,
     * NavigationCache.INCLUDE_OCCURRENCES makes occurrences part of each unit.
     */
    private static List<NavigationUnit> navigate(Bike bike, NavigationCriteria criteria, String... features)
            throws Exception {
        return StructureNavigation.navigate(bike.top, criteria, features);
    }

    /**
     * Wraps the single filter in fresh criteria that are never saved.
     */
    private static List<NavigationUnit> navigate(Bike bike, ATONavigationFilter filter, String... features)
            throws Exception {
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setFilters(List.of(filter));
        return navigate(bike, criteria, features);
    }

    /** The numbers of the children whose usage link the filter left in. */
    private static Set<String> kept(List<NavigationUnit> units) {
        // Each unit is cast to StandardNavigationUnit and its link to WTPartUsageLink. Units whose
        // link is filtered out add nothing, and every other unit adds the number of the part it
        // uses.
        Set<String> kept = new LinkedHashSet<>();
        for (NavigationUnit unit : units) {
            WTPartUsageLink link = (WTPartUsageLink) ((StandardNavigationUnit) unit).getLink();
            if (!((StandardNavigationUnit) unit).isFilteredOut(link)) {
                kept.add(link.getUses().getNumber());
            }
        }
        return kept;
    }

    /** Expression filtering is for platform structures users: the module installed, the user in its group. */
    private static void asPlatformStructuresUser() throws Exception {
        // Sets the installed flag as a system property, so it stays visible to the whole JVM until
        // it is cleared.
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        // Creates the users group and adds the current session principal to it.
        OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP)
                .addMember(SessionHelper.getPrincipal());
    }

    @Test
    void navigatingDropsLinksWithUnselectedChoicesAndKeepsSelectedAndUnassignedOnes() throws Exception {
        Bike bike = new Bike();
        bike.link("RED-FRAME", "Red");
        bike.link("BLUE-FRAME", "Blue");
        bike.link("BELL");
        bike.link("RED-SMALL-SEAT", "Red", "Small");

        // Selects Red and Large in mode 1. RED-FRAME stays because Red is selected, and BELL stays
        // because it has no choices. BLUE-FRAME drops, and RED-SMALL-SEAT drops because Small is
        // unselected even though Red is selected.
        String out = host("navigate " + oid(bike.top) + " optionSet=" + oid(bike.optionSet) + " choice="
                + oid(bike.choices.get("Red")) + " choice=" + oid(bike.choices.get("Large")) + " mode=1");

        // The host prints the top part B-1 followed by each kept child indented two spaces, so the
        // output must end with exactly these lines.
        assertTrue(out.endsWith("\nB-1, Bike\n  RED-FRAME, RED-FRAME\n  BELL, BELL\n"), out);
    }

    @Test
    void falseExpressionsDropLinksAndTheModesPolicyDecidesLinksWithoutExpression() throws Exception {
        Bike bike = new Bike();
        bike.expressionLink("RED-FRAME", "Red");
        bike.expressionLink("BLUE-FRAME", "Blue");
        bike.expressionLink("SMALL-SEAT", "Red && !Large");
        bike.link("BELL");
        asPlatformStructuresUser();
        try {
            // With Red and Large selected, "Red" is true, "Blue" is false, and "Red && !Large" is
            // false. In mode 1 BELL, which has no expression, is kept; in mode 2 it is dropped.
            assertEquals(Set.of("RED-FRAME", "BELL"), kept(navigate(bike, bike.filter(1, "Red", "Large"))));
            assertEquals(Set.of("RED-FRAME"), kept(navigate(bike, bike.filter(2, "Red", "Large"))));
        } finally {
            // Clearing the property keeps later tests from seeing the module as installed.
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }
    }

    @Test
    void anAliasInALinkExpressionIsEvaluatedForTheSelection() throws Exception {
        Bike bike = new Bike();
        ComplexExpressionData redAndSmall = new ComplexExpressionData();
        // The alias Sporty stands for "Red && Small" and is saved in the bike's container.
        redAndSmall.appendOR("Red && Small", null);
        ExpressionAlias sporty = new ExpressionAlias();
        sporty.setName("Sporty");
        ExpressionHelper.service.saveExpressionAlias(sporty, redAndSmall, bike.container);
        bike.expressionLink("SPORT-SEAT", "Sporty || Blue");
        asPlatformStructuresUser();
        try {
            // With Red and Large selected, Sporty and Blue are both false, so SPORT-SEAT drops.
            // With Red and Small selected, Sporty is true, so it is kept.
            assertEquals(Set.of(), kept(navigate(bike, bike.filter(1, "Red", "Large"))));
            assertEquals(Set.of("SPORT-SEAT"), kept(navigate(bike, bike.filter(1, "Red", "Small"))));
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }
    }

    @Test
    void aFilterMadeFromJsonNamingARulesSessionTakesTheSessionsSelectionRulesIncluded() throws Exception {
        Bike bike = new Bike();
        // A local include rule in which the source choice Red brings in Large.
        ChoiceMapping redTakesLarge = new ChoiceMapping();
        redTakesLarge.setNumber("RED-LARGE");
        redTakesLarge.setLocal(true);
        redTakesLarge.setContainerReference(bike.container);
        redTakesLarge.setSourceChoice(bike.choices.get("Red"));
        ChoiceRuleHelper.service.saveIncludeRule(redTakesLarge, bike.optionSet,
                new WTHashSet(List.of(bike.choices.get("Large"))));
        bike.link("LARGE-WHEEL", "Large");
        bike.link("SMALL-WHEEL", "Small");

        // The session loads the option set with an empty filter and runs its action. It is then
        // registered with the manager, whose returned id is stored back on the session; the
        // finally block removes the session by that id.
        RulesEngineSession session = RulesEngineFactory.getRulesEngine();
        session.initializeLoadParameters(bike.optionSet, ATONavigationFilter.newATONavigationFilter(), null);
        session.doAction(session, Locale.ENGLISH);
        long sessionId = StandardEngineSessionManager.getEngineSessionManager().addEngineSession(session);
        session.setSessionId(sessionId);
        try {
            // The user selects only Red; the include rule is expected to select Large as well.
            session.userSelect(PersistenceHelper.getObjectIdentifier(bike.choices.get("Red")).getStringValue(), true);
            // The choice component sends the session's selection (the user's and the rules') as choice ids.
            JSONArray selected = new JSONArray();
            // Collects every choice the session marks as selected, so choices selected by rules
            // are sent along with the user's.
            for (ChoiceInfoBean choice : session.getChoiceInfoBeans()) {
                if (session.getChoiceFact(choice.getChoiceId()).isSelected()) {
                    selected.put(choice.getChoiceId());
                }
            }
            // The JSON names the filter class, the option set reference, the session id, the
            // selected choice ids and filter mode 1.
            JSONObject json = new JSONObject().put("type", ATONavigationFilter.class.getName())
                    .put("OPTION_SET", ObjectReference.newObjectReference(bike.optionSet).toString())
                    .put("RULE_SESSION_ID", String.valueOf(sessionId)).put("CHOICE_MAP", selected)
                    .put("FILTER_MODE", 1);
            // The delegate registered for ATONavigationFilter builds the filter from the JSON
            // text.
            ATONavigationFilter filter = (ATONavigationFilter) NavigationFilterHelper
                    .getFilterDelegate(ATONavigationFilter.class).getFilterFromJSON(json.toString());

            String large = PersistenceHelper.getObjectIdentifier(bike.choices.get("Large")).getStringValue();
            // The options map is keyed by choice name, so the key "Large" gives Large's option,
            // which the next lines show is Size.
            String size = PersistenceHelper.getObjectIdentifier(bike.options.get("Large")).getStringValue();
            // The choice map is keyed by option id and holds sets of choice ids. Size holds only
            // Large, which the rule selected.
            assertEquals(Set.of(large), filter.getChoiceMap().get(size));
            assertEquals("Size", filter.getLabels().get(size));
            // Large is selected and Small is not, so only LARGE-WHEEL is kept.
            assertEquals(Set.of("LARGE-WHEEL"), kept(navigate(bike, filter)));
        } finally {
            StandardEngineSessionManager.getEngineSessionManager().removeEngineSession(sessionId);
        }
    }

    @Test
    void manualModuleSelectionKeepsTheSelectedModulesUnlessTheModeIsOptionFilterOnly() throws Exception {
        Bike bike = new Bike();
        // FRAME and SEAT have no choices, BELL needs Red, and the filter below selects only Blue
        // in mode 1.
        bike.link("FRAME");
        bike.link("SEAT");
        bike.link("BELL", "Red");
        ATONavigationFilter filter = bike.filter(1, "Blue");
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        // A generated name is set before the criteria are saved.
        criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
        criteria.setFilters(List.of(filter));
        criteria = NavigationCriteriaHelper.service.saveNavigationCriteria(criteria);
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VS-BIKE");
        spec.setName("Framed bike");
        spec.setGenericizable(bike.top);
        spec.setNavigationCriteria(criteria);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);
        // Ties the spec and the bike's top part master to the usage link whose component id is
        // FRAME.
        ModuleVariantSelectRule frame = new ModuleVariantSelectRule();
        frame.setVariantSpecReference(ObjectReference.newObjectReference(spec));
        frame.setPartMasterReference(ObjectReference.newObjectReference(bike.top.getMaster()));
        frame.setUsageLinkComponentId("FRAME");
        PersistenceHelper.manager.store(frame);

        // With the module rule in force, only FRAME is kept. SEAT is not selected as a module, and
        // BELL's choice Red is not selected.
        assertEquals(Set.of("FRAME"), kept(navigate(bike, criteria)));

        // A populated copy of the saved criteria is switched to OPTION_FILTER_ONLY. The module
        // rule then no longer limits the result, so both unassigned links come back and BELL still
        // drops.
        NavigationCriteria optionsOnly = NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(criteria);
        optionsOnly.getFiltersByClass(ATONavigationFilter.class).get(0)
                .setSelectFilterMode(ModuleVariantSelectionFilterMode.OPTION_FILTER_ONLY);
        assertEquals(Set.of("FRAME", "SEAT"), kept(navigate(bike, optionsOnly)));
    }

    @Test
    void aSavedVariantSpecsStructureDecidesTheLinksAndOccurrencesOfItsCriteria() throws Exception {
        Bike bike = new Bike();
        bike.link("RED-FRAME", "Red");
        bike.link("BLUE-FRAME", "Blue");
        WTPartUsageLink wheel = bike.link("WHEEL");
        // On the one WHEEL link, FRONT takes Red and REAR takes Blue.
        PartUsesOccurrence front = occurrence(bike, wheel, "FRONT", "Red");
        PartUsesOccurrence rear = occurrence(bike, wheel, "REAR", "Blue");
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
        criteria.setFilters(List.of(bike.filter(1, "Red")));
        criteria = NavigationCriteriaHelper.service.saveNavigationCriteria(criteria);
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VS-RED");
        spec.setName("Red bike");
        spec.setGenericizable(bike.top);
        spec.setNavigationCriteria(criteria);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);
        // Attaches primary content to the stored spec before the navigation is run.
        ApplicationData model = ApplicationData.newApplicationData(spec);
        model.setRole(ContentRoleType.PRIMARY);
        ContentServerHelper.service.updateContent(spec, model, new ByteArrayInputStream(new byte[] { '<', '/', '>' }));

        List<NavigationUnit> units = navigate(bike, criteria, NavigationCache.INCLUDE_OCCURRENCES);

        // After navigation the criteria's filter holds the spec's structure maps. The first map is
        // keyed by top number B-1 and then by child number. With Red selected it lists RED-FRAME
        // and the choice-free WHEEL, but not BLUE-FRAME.
        ATONavigationFilter used = criteria.getFiltersByClass(ATONavigationFilter.class).get(0);
        assertEquals(Set.of("RED-FRAME", "WHEEL"), used.getVariantSpecStructureMaps()[0].get("B-1").keySet());
        assertEquals(Set.of("RED-FRAME", "WHEEL"), kept(units));
        // Finds the unit whose link is the wheel link; get() throws if no unit has it.
        StandardNavigationUnit wheelUnit = (StandardNavigationUnit) units.stream()
                .filter(unit -> ((StandardNavigationUnit) unit).getLink().equals(wheel)).findFirst().get();
        // The filter drops the occurrence for Blue and keeps the one for Red.
        assertTrue(wheelUnit.isFilteredOut(rear));
        assertFalse(wheelUnit.isFilteredOut(front));
    }

    @Test
    void occurrencesWithUnselectedChoicesAreDroppedWhenOccurrencesAreNavigated() throws Exception {
        Bike bike = new Bike();
        WTPartUsageLink wheel = bike.link("WHEEL");
        PartUsesOccurrence front = occurrence(bike, wheel, "FRONT", "Red");
        PartUsesOccurrence rear = occurrence(bike, wheel, "REAR", "Blue");
        PartUsesOccurrence spare = occurrence(bike, wheel, "SPARE");

        // The wheel is the bike's only link, so the first unit is the wheel's.
        List<NavigationUnit> units = navigate(bike, bike.filter(1, "Red"), NavigationCache.INCLUDE_OCCURRENCES);

        List<String> dropped = new ArrayList<>();
        // SPARE has no choice links and FRONT has the selected Red, so only REAR is reported as
        // dropped.
        for (PartUsesOccurrence occurrence : List.of(front, rear, spare)) {
            if (((StandardNavigationUnit) units.get(0)).isFilteredOut(occurrence)) {
                dropped.add(occurrence.getName());
            }
        }
        assertEquals(List.of("REAR"), dropped);
        // The WHEEL link itself stays whether or not occurrences are navigated.
        assertTrue(kept(units).contains("WHEEL"));
        assertTrue(kept(navigate(bike, bike.filter(1, "Red"))).contains("WHEEL"));
    }

    @Test
    void theFilterGoesThroughItsJsonIsCopiedAndSavesOnlyTheChangesOfItsChoiceLinks() throws Exception {
        Bike bike = new Bike();
        ATONavigationFilter filter = bike.filter(2, "Red", "Large");
        HashMap<String, String> labels = new HashMap<>();
        // The labels map holds both option id to option name and choice id to choice name for Red
        // and Large.
        for (String name : List.of("Red", "Large")) {
            labels.put(id(bike.options.get(name)), bike.options.get(name).getName());
            labels.put(id(bike.choices.get(name)), name);
        }
        filter.setLabels(labels);
        filter.setEffectivityDate(Timestamp.valueOf("2026-03-01 00:00:00"));
        AbstractNavigationFilterDelegate2 delegate = NavigationFilterHelper.getFilterDelegate(filter);

        // The filter is written to JSON and read into a fresh filter. Choice map, labels, mode 2,
        // effectivity date and option set must all survive the trip.
        ATONavigationFilter read = (ATONavigationFilter) delegate.updateFilterFromJSON(
                ATONavigationFilter.newATONavigationFilter(), delegate.getJSONFromFilter(filter));
        assertEquals(filter.getChoiceMap(), read.getChoiceMap());
        assertEquals(labels, read.getLabels());
        assertEquals(2, read.getFilterMode());
        assertEquals(filter.getEffectivityDate(), read.getEffectivityDate());
        assertEquals(bike.optionSet, read.getOptionSet());

        // The deep copy is not persistent and has an equal choice map.
        ATONavigationFilter copy = (ATONavigationFilter) delegate.deepCopy(filter);
        assertFalse(PersistenceHelper.isPersistent(copy));
        assertEquals(filter.getChoiceMap(), copy.getChoiceMap());

        ATONavigationFilter saved = (ATONavigationFilter) delegate.saveInDB(filter);
        // Builds the Red and Small selection from a second, unsaved filter and copies it into a
        // new HashMap.
        Map<String, Set<String>> changed = new HashMap<>(bike.filter(2, "Red", "Small").getChoiceMap());
        saved.setChoiceMap(changed);
        // The second save stores the changed map. Retrieving it from the database afterwards must
        // return the new map.
        saved = (ATONavigationFilter) delegate.saveInDB(saved);
        saved = (ATONavigationFilter) delegate.retrieveFromDB(saved);
        assertEquals(changed, saved.getChoiceMap());
    }

    /**
     * The object identifier as a string, the same form the filter uses for its choice-map and
     * label keys.
     */
    private static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }

    private static PartUsesOccurrence occurrence(Bike bike, WTPartUsageLink link, String name, String... choiceNames)
            throws Exception {
        // The occurrence is stored first. Choice links are added only when names are given, so
        // SPARE gets none.
        PartUsesOccurrence occurrence = PartUsesOccurrence.newPartUsesOccurrence(link);
        occurrence.setName(name);
        occurrence = (PartUsesOccurrence) PersistenceHelper.manager.store(occurrence);
        if (choiceNames.length > 0) {
            WTHashSet included = new WTHashSet();
            for (String choiceName : choiceNames) {
                included.add(bike.choices.get(choiceName));
            }
            // Links the occurrence to the named choices, with null as the third argument.
            OptionHelper.service.storeChoiceMappableChoiceLinks(occurrence, included, null);
        }
        return occurrence;
    }
}
