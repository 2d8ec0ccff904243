/*
 * Checks the read-only queries of the options client service against data that ServerTestData
 * stores through the model classes and the rule and option services. Each test builds its own
 * product, rules, option sets and parts, then calls the service. Private helpers reduce the
 * returned info objects to text, so one assertEquals compares a whole result. Each helper builds
 * its text through a TreeMap keyed by name or rule number, so the expected strings do not depend
 * on the order the service returns.
 */
package com.lorlevik.windchill.option.server;

import static com.lorlevik.windchill.option.server.ServerTestData.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;

/** The options client service's queries, on data made through the model and the services. */
class OptionsClientServiceTest {

    private static final OptionsClientService SERVICE = OptionsClientHelper.service;

    @Test
    void optionAndChoiceInfosCarryTheirGroupsChoicesMappingsAndEnables() throws Exception {
        ServerTestData data = new ServerTestData("Vans");
        OptionSet optionSet = data.optionSet("Vans", false);
        // The rules are a global include Red to Large, an include Blue to Small local to the
        // option set, and a global enable Blue to Small.
        data.include("INC-1", "Red", null, "Large");
        data.include("INC-L", "Blue", optionSet, "Small");
        data.enable("EN-1", "Blue", null, "Small");

        // Color shows its group Exterior, and Size, which has none, prints null. Choices print as
        // name=number, the number being the upper-cased name.
        assertEquals("[Color (Exterior) {Blue=BLUE, Red=RED}, Size (null) {Large=LARGE, Small=SMALL}]",
                options(SERVICE.getOptionInfo(data.containerRef)));
        // The set holds all four choices, so asking by the set gives the same options as asking by
        // the container.
        assertEquals(options(SERVICE.getOptionInfo(data.containerRef)), options(SERVICE.getOptionInfo(optionSet)));
        // Only Size, the option without a group, is listed for the set.
        assertEquals("[Size (null) {Large=LARGE, Small=SMALL}]",
                options(SERVICE.getUnaffiliatedOptionInfo(ref(optionSet), null, true)));

        // Each value reads global mappings|local mappings|enables. Red has only its global include
        // to Large. Blue has no global mapping, the local include to Small and the enable to
        // Small.
        assertEquals("{Blue=|Size: Small|Size: Small, Red=Size: Large||}",
                choices(SERVICE.getChoiceInfo(ref(data.options.get("Color")), ref(optionSet), true, null)).toString());
        // Asked by container alone, Red's value is "Size: Large||". The four-argument form with an
        // extra true returns the same map.
        Map<String, String> container = choices(SERVICE.getChoiceInfo(data.containerRef, null, true));
        assertEquals("Size: Large||", container.get("Red"));
        assertEquals(container, choices(SERVICE.getChoiceInfo(data.containerRef, null, true, true)));
        // ALL scope with the set as context still gives Red's global include target.
        assertEquals("Size: Large", SERVICE.getChoiceMappingInfo(data.choices.get("Red"), ChoiceRuleScope.ALL, ref(optionSet))
                .getChoiceMappingChoicesAsString());
        // GLOBAL scope finds Blue's global enable to Small.
        assertEquals("Size: Small", SERVICE.getChoiceEnableInfo(data.choices.get("Blue"), ChoiceRuleScope.GLOBAL, ref(optionSet))
                .getChoiceEnableChoicesAsString());

        // Paint has another choice named Red, so two options now share a choice name. The choices
        // map entry for Red now points to the new choice.
        data.option("Paint", null, "Red");
        Collection<NmObject> duplicates = SERVICE.getDuplicateChoices(data.containerRef);
        assertEquals(1, duplicates.size());
        // The one duplicate entry maps the shared name to the names of both owning options.
        assertEquals("{Red=[Color, Paint]}", duplicates.iterator().next().getAdditionalInfo().toString());
    }

    @Test
    void ruleInfosByScopeCandidatesAndIgnoredRulesAndTheOptionSetsOfRules() throws Exception {
        ServerTestData data = new ServerTestData("Trucks");
        OptionSet optionSet = data.optionSet("Trucks", false);
        // One global and one local rule of each kind. The local ones are given the option set, and
        // the conditional ones take an expression string and a target.
        ChoiceRule include = data.include("INC-1", "Red", null, "Large");
        ChoiceRule local = data.include("INC-L", "Blue", optionSet, "Small");
        ChoiceRule enable = data.enable("EN-1", "Blue", null, "Small");
        data.exclude("EX-1", null, "Red", "Small");
        data.exclude("EX-L", optionSet, "Blue", "Large");
        data.conditional("CR-G", null, "Blue", "Large");
        data.conditional("CR-L", optionSet, "Red && !Small", "Large");

        // ALL scope returns both excludes. Each definition lists members as Option: Choice,
        // separated by semicolons.
        assertEquals("{EX-1=Color: Red; Size: Small, EX-L=Color: Blue; Size: Large}",
                rules(SERVICE.getChoiceConstraintInfo(ref(optionSet), null, ChoiceRuleScope.ALL)));
        // LOCAL scope keeps only INC-L and drops the global INC-1.
        assertEquals("{INC-L=Color: Blue --> Size: Small}",
                rules(SERVICE.getChoiceMappingInfo(ref(optionSet), null, ChoiceRuleScope.LOCAL)));
        assertEquals("{EN-1=Color: Blue --> Size: Small}",
                rules(SERVICE.getChoiceEnableInfo(ref(optionSet), null, ChoiceRuleScope.GLOBAL)));
        // Asked by container with no option set, only the global include appears.
        assertEquals("{INC-1=Color: Red --> Size: Large}", rules(SERVICE.getChoiceMappingInfo(data.containerRef, null)));
        // Conditional rules print as IF expression THEN Select: target and are split by scope like
        // the other kinds.
        assertEquals("{CR-G=IF Blue THEN Select: Large}",
                rules(SERVICE.getConditionalRuleInfo(ref(optionSet), ChoiceRuleScope.GLOBAL)));
        assertEquals("{CR-L=IF Red && !Small THEN Select: Large}",
                rules(SERVICE.getConditionalRuleInfo(ref(optionSet), ChoiceRuleScope.LOCAL)));

        // A second set with explicit membership. The locals of the first set do not appear among
        // its candidates.
        OptionSet explicit = data.optionSet("Explicit", true);
        // An ignore link between EN-1's master and this set's master moves EN-1 from the candidate
        // enables to the ignored ones.
        PersistenceHelper.manager.store(OptionSetIgnoreChoiceRuleLink.newOptionSetIgnoreChoiceRuleLink(
                enable.getMaster(), (OptionSetMaster) explicit.getMaster()));
        // Each candidate reports ADD as its membership action.
        assertEquals("{INC-1=ADD}", actions(SERVICE.getCandidateChoiceMappingInfo(explicit)));
        assertEquals("{EX-1=ADD}", actions(SERVICE.getCandidateChoiceConstraintInfo(explicit)));
        assertEquals("{}", actions(SERVICE.getCandidateChoiceEnableInfo(explicit)));
        assertEquals("{EN-1=ADD}", actions(SERVICE.getIgnoredCandidateChoiceEnableInfo(explicit)));
        assertEquals("{CR-G=ADD}", actions(SERVICE.getCandidateConditionalRuleInfo(explicit)));

        // Built by hand rather than with optionSet, so it holds only Large.
        OptionSet sizes = new OptionSet();
        sizes.setName("Sizes");
        sizes.setContainer(data.product);
        sizes.setUseExplicitChoiceRuleMembership(true);
        PersistenceHelper.manager.store(sizes);
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(sizes, data.choices.get("Large")));
        // The local rule resolves only to its own set. For the global INC-1, only the explicit set
        // is returned, neither the first set nor Sizes.
        assertEquals(List.of(optionSet), List.copyOf(SERVICE.getOptionSetForChoiceRule(local)));
        assertEquals(List.of(explicit), List.copyOf(SERVICE.getOptionSetForChoiceRule(include)));
    }

    @Test
    void assignedOptionSetsOfAPartAndThePartsWhoseExpressionNamesAnOption() throws Exception {
        ServerTestData data = new ServerTestData("Buses");
        OptionSet optionSet = data.optionSet("Buses", false);
        WTPart part = data.part("B-100");
        data.part("B-200");
        // Registered directly with a null state. The service reads it back as
        // REGISTERED_TEMPLATE_TYPE.
        OptionHelper.service.registerOptionSet(part.getMaster(), optionSet, null);
        ComplexExpressionData expression = new ComplexExpressionData();
        // The expression names the Color option with an optionSet qualifier naming Buses.
        expression.appendOR("Color.optionSet = \"Buses\"", null);
        ExpressionHelper.service.assignIndependentExpression(part, IAEFactory.newInstance(part).newInstance(part),
                optionSet, expression);

        Collection<? extends NmObject> assigned = SERVICE.listAssignedOptionSet(ref(part));
        assertEquals(1, assigned.size());
        Map<?, ?> info = assigned.iterator().next().getAdditionalInfo();
        assertEquals("Buses", info.get(OptionsClientHelper.NAME));
        assertEquals("REGISTERED_TEMPLATE_TYPE", info.get(OptionsClientHelper.TEMPLATE_TYPE));

        // Only B-100 has an expression naming Color. No part's expression names Size, so that
        // query is empty.
        assertEquals(List.of(part), List.copyOf(SERVICE.getPartsWithOptionReference(data.options.get("Color"))
                .persistableCollection()));
        assertEquals(List.of(), List.copyOf(SERVICE.getPartsWithOptionReference(data.options.get("Size"))
                .persistableCollection()));
    }

    /** Each option with its group and its choices' names and numbers. */
    private static String options(Collection<OptionInfo> infos) {
        // The buffer starts as "[", so length() > 1 holds from the second entry on and the
        // separator goes before each entry except the first.
        StringBuilder out = new StringBuilder("[");
        for (OptionInfo info : infos) {
            out.append(out.length() > 1 ? ", " : "").append(info.getName()).append(" (")
                    .append(info.getGroup() == null ? null : info.getGroup().getName()).append(") ")
                    .append(new TreeMap<String, String>(info.getNameNumberMap()));
        }
        return out.append(']').toString();
    }

    /** Each choice's global mappings | local mappings | global enables. */
    private static Map<String, String> choices(Collection<ChoiceInfo> infos) {
        // Keyed by choice name and sorted. Each value is three strings joined by |, such as "Size:
        // Large||" for a choice with one global mapping only.
        Map<String, String> out = new TreeMap<String, String>();
        for (ChoiceInfo info : infos) {
            out.put(info.getName(), info.getChoiceMappingChoicesAsString() + "|" + info.getLocalChoiceMappingChoicesAsString()
                    + "|" + info.getChoiceEnableChoicesAsString());
        }
        return out;
    }

    /**
     * Maps each rule number to its definition in number order. A repeated number keeps the last
     * definition.
     */
    private static String rules(Collection<? extends ChoiceRuleInfo> infos) throws Exception {
        Map<String, String> out = new TreeMap<String, String>();
        for (ChoiceRuleInfo info : infos) {
            out.put(info.getNumber(), info.getChoiceRuleDefinition());
        }
        return out.toString();
    }

    /**
     * Maps each rule number to its membership action in number order, such as {INC-1=ADD}.
     */
    private static String actions(Collection<? extends ChoiceRuleInfo> infos) {
        Map<String, Object> out = new TreeMap<String, Object>();
        for (ChoiceRuleInfo info : infos) {
            out.put(info.getNumber(), info.getMembershipAction());
        }
        return out.toString();
    }
}
