/*
 * Drives the choice rule wizards through the host example with form fields written into action
 * lines, then checks the stored rules through the persistence and rule services. Static helpers
 * from the other form tests create products, options, choices and rules. selected() builds the
 * choice table fields a wizard reads, rule() finds a stored rule by number, and targets() lists a
 * rule's mapped choice names. Each test searches or splits the host output for the status each
 * action printed, so actions given to one host call are checked in order. In these tests, rules
 * created on an option set come out local, and rules created on the product with context=list come
 * out global.
 */
package com.lorlevik.windchill.option.form;

import static com.lorlevik.windchill.option.form.OptionFormJobsTest.choice;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.include;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.option;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.pdmlink.PDMLinkProduct;
import wt.query.QuerySpec;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/** The choice rule wizards (create, edit, candidate rules) as the host runs them. */
class ChoiceRuleWizardJobsTest {

    /** The choice component's form fields that select the choices of the option in the table. */
    static String selected(Option option, Choice... choices) throws Exception {
        // The JSON opens with a brace, so json.length() > 1 means an entry has already been
        // written and a comma is needed.
        StringBuilder json = new StringBuilder("{");
        for (Choice choice : choices) {
            // Writes one single-quoted JSON entry per choice, keyed by its oid; for a choice Red
            // numbered R it writes '<oid>':{'selectionStatus':true,'name':'Red','number':'R'}.
            json.append(json.length() > 1 ? "," : "").append('\'').append(oid(choice)).append("':{'selectionStatus':true,'name':'")
                    .append(choice.getName()).append("','number':'").append(choice.getNumber()).append("'}");
        }
        String table = "ruleTable";
        // The field names are built from the table id: ruleTable$oids names the option, and
        // ruleTable$selectedOptionChoices$ followed by the option's NmOid carries the JSON; the
        // leading space lets the result be appended to an action line.
        return " choiceInfoBeanFactory=manageChoice tableID=" + table + " " + table + "$oids=" + oid(option) + " " + table + "$selectedOptionChoices$"
                + NmOid.newNmOid(oid(option)) + "=" + json.append('}');
    }

    static OptionSet optionSet(PDMLinkProduct product, String name, Choice... choices) throws Exception {
        return OptionSetWizardJobsTest.optionSet(product, name, choices);
    }

    static <T extends ChoiceRule> T rule(Class<T> type, String number) throws Exception {
        T found = null;
        // Scans every stored rule of the type, because a rule number can appear on more than one
        // iteration.
        for (QueryResult r = PersistenceHelper.manager.find(new QuerySpec(type)); r.hasMoreElements();) {
            T rule = type.cast(r.nextElement());
            // The first match is kept, and any later match that is the latest iteration replaces
            // it. The result is the last latest-iteration match, or the first match when none is
            // latest, or null when no rule has the number.
            if (number.equals(rule.getNumber()) && (found == null || rule.isLatestIteration())) {
                found = rule;
            }
        }
        return found;
    }

    /** The names of the choices mapped to the rule or item. */
    static java.util.Set<String> targets(wt.option.ChoiceMappable rule) throws Exception {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (QueryResult r = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(rule, false); r.hasMoreElements();) {
            Object row = r.nextElement();
            // A row is either an Object[] with the choice first or the choice itself; names go
            // into a set, so a choice mapped twice counts once.
            names.add(((Choice) (row instanceof Object[] ? ((Object[]) row)[0] : row)).getName());
        }
        return names;
    }

    @Test
    void createsAGlobalIncludeRuleAndALocalEnableRule() throws Exception {
        PDMLinkProduct product = product("Scooters");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Scooters", red, blue);

        // Two actions in one host call: first an include rule from Red on the product's list
        // context selecting Blue, then an enable rule on the option set selecting Red.
        String out = host("action choiceMapping.createChoiceMapping oid=" + oid(red) + " ContainerOid=" + oid(product)
                + " context=list createType=" + ChoiceMapping.class.getName() + " number_col_number=INC-1" + selected(color, blue),
                "action choiceEnable.createChoiceEnable oid=" + oid(optionSet) + " createType=" + ChoiceEnable.class.getName()
                        + " number_col_number=ENA-1" + selected(color, red));

        // The assertions read the first action's result at index 1 and the second action's result
        // at index 2.
        String[] results = out.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), out);
        ChoiceMapping include = rule(ChoiceMapping.class, "INC-1");
        // Created with the product container and context=list, the include rule is global.
        assertFalse(include.isLocal());
        assertEquals(red, include.getSourceChoice());
        assertEquals(java.util.Set.of("Blue"), targets(include), out);
        assertTrue(results[2].contains("status=SUCCESS next=LOAD_OPENER_URL"), out);
        ChoiceEnable enable = rule(ChoiceEnable.class, "ENA-1");
        assertTrue(enable.isLocal());
        // The option set is looked up again as its latest iteration, which is what the enable
        // rule's option set and the opener URL are compared with.
        OptionSet latest = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
        assertEquals(latest, ChoiceRuleHelper.getOptionSet(enable));
        assertTrue(results[2].contains(OptionsClientHelper.getInfoPageURL(latest)), out);
    }

    @Test
    void createsAGlobalExcludeRuleAndLocalAndGlobalConditionalRules() throws Exception {
        PDMLinkProduct product = product("Skates");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Skates", red, blue);

        // The same exclude action is sent twice, and the second attempt must fail because EXC-1
        // already exists.
        String exclude = "action choiceConstraint.createChoiceConstraint oid=" + oid(product) + " ContainerOid=" + oid(product)
                + " context=list createType=" + ChoiceConstraint.class.getName() + " number_col_number=EXC-1" + selected(color, red, blue);
        // Both conditional rules share these members: the expression Red and the action SELECT
        // Blue.
        String members = " hdnExpressionMembers={'expressions':[{'expression':'Red'}]}"
                + " hdnRuleMembers={'ruleMembers':[{'ruleAction':'SELECT','actionMembers':'Blue'}]}";
        String out = host(exclude, exclude, "action choiceRule.createConditionalRule oid=" + oid(optionSet) + " createType=" + ChoiceRule.class.getName()
                        + " number=CR-1" + members, "action choiceRule.createConditionalRule oid=" + oid(product) + " ContainerOid=" + oid(product)
                        + " context=list createType=" + ChoiceRule.class.getName() + " number=CR-2" + members);

        String[] results = out.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), out);
        assertEquals(java.util.Set.of("Red", "Blue"), targets(rule(ChoiceConstraint.class, "EXC-1")), out);
        // The duplicate number is rejected by name in the second action's output.
        assertTrue(results[2].contains("status=FAILURE") && results[2].contains("EXC-1 is not unique"), out);
        assertTrue(results[3].contains("status=SUCCESS"), out);
        // CR-1 was created on the option set, so it is local.
        assertTrue(rule(ChoiceRule.class, "CR-1").isLocal(), out);
        assertTrue(results[4].contains("status=SUCCESS"), out);
        ChoiceRule global = rule(ChoiceRule.class, "CR-2");
        assertFalse(global.isLocal(), out);
        // The rule bean's first action data gives the action and its member names resolved in the
        // rule's container, expected as SELECT Blue.
        com.lorlevik.windchill.option.rule.RuleActionData action = ChoiceRuleHelper.service.getATORuleBean(global).getRuleActionData().iterator().next();
        assertEquals("SELECT Blue", action.getAction() + " " + action.getMemberNames(global.getContainerReference()), out);
    }

    @Test
    void editsAGlobalIncludeRuleAndChecksItIn() throws Exception {
        PDMLinkProduct product = product("Karts");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        Choice green = choice(product, color, "Green");
        // A stored include rule from Red to Blue, which the edit below changes.
        ChoiceMapping include = include(product, "INC-1", red, null, blue);

        // The edit renames the rule to INC-2, sets its description and replaces the selection with
        // Green only.
        String out = host("action choiceMapping.editChoiceMapping oid=" + oid(include) + " ContainerOid=" + oid(product)
                + " context=list$list$" + oid(product) + " number_col_number=INC-2 description_col_description=Greens"
                + selected(color, green));

        assertTrue(out.contains("status=SUCCESS"), out);
        // Looked up by its new number, which also shows that the rename was stored.
        ChoiceMapping edited = rule(ChoiceMapping.class, "INC-2");
        assertEquals("Greens", edited.getDescription());
        assertFalse(WorkInProgressHelper.isCheckedOut(edited), out);
        // Blue is gone, so the edit replaces the mapped choices instead of adding to them.
        assertEquals(java.util.Set.of("Green"), targets(edited), out);
    }

    @Test
    void checksInTheOptionSetAfterItsCandidateRulesChanged() throws Exception {
        PDMLinkProduct product = product("Trikes");
        OptionSet optionSet = optionSet(product, "Trikes");
        // Checked out first, so the test shows that the action leaves the option set checked in.
        CheckOutHelper.doCheckOut(optionSet);

        String out = host("action filterTemplate.addRemoveCandidateChoiceRule oid=" + oid(optionSet) + " context=optionset$manage$"
                + oid(optionSet));

        OptionSet latest = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL url=" + OptionsClientHelper.getInfoPageURL(latest)), out);
        assertFalse(WorkInProgressHelper.isCheckedOut(latest), out);
    }

    @Test
    void editsTheExpressionOfALocalConditionalRule() throws Exception {
        PDMLinkProduct product = product("Kites");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Kites", red, blue);
        // Creates the local rule to edit, with the expression Red and the action SELECT Blue.
        host("action choiceRule.createConditionalRule oid=" + oid(optionSet) + " createType=" + ChoiceRule.class.getName()
                + " number=CR-1 hdnExpressionMembers={'expressions':[{'expression':'Red'}]}"
                + " hdnRuleMembers={'ruleMembers':[{'ruleAction':'SELECT','actionMembers':'Blue'}]}");
        ChoiceRule rule = rule(ChoiceRule.class, "CR-1");
        // The edit's context names the option set's latest iteration.
        OptionSet latest = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();

        // Swaps the expression to Blue and the action to SELECT Red.
        String out = host("action choiceRule.editConditionalRule oid=" + oid(rule) + " context=optionset$manage$" + oid(latest)
                + " hdnExpressionMembers={'expressions':[{'expression':'Blue'}]}"
                + " hdnRuleMembers={'ruleMembers':[{'ruleAction':'SELECT','actionMembers':'Red'}]}");

        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL"), out);
        ChoiceRule edited = rule(ChoiceRule.class, "CR-1");
        assertFalse(WorkInProgressHelper.isCheckedOut(edited), out);
        // The display expression is JSON whose display field holds the expression text, Blue after
        // the edit.
        String expression = com.lorlevik.windchill.option.expression.ExpressionHelper.getDisplayExpression(edited,
                wt.inf.container.WTContainerRef.newWTContainerRef(product));
        assertEquals("Blue", new org.json.JSONObject(expression).getString("display"), out);
    }
}
