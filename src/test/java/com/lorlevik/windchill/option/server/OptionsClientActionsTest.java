/*
 * Runs each options-client action through the host example's action command, then checks both the
 * printed output and what was stored. Each test builds a fresh product with ServerTestData and
 * passes one or more action strings to a single host call. It then searches the one returned
 * output for status, next-step and refresh lines. Commands in one call run in order and see
 * earlier changes, so their order matters: in the choice rule test an add comes before the
 * reverts. After the output checks, the tests query persistence, version control and the option
 * services to confirm deletions, check-ins, revisions and registrations.
 */
package com.lorlevik.windchill.option.server;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.server.ServerTestData.ref;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.option.ComplexExpressionData;
import wt.org.OrganizationServicesHelper;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;
import wt.vc.Versioned;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/** Each OptionsClientHelper action as the host runs it: through the host example's action command. */
class OptionsClientActionsTest {

    @Test
    void deletesOptionSetsOptionsAndGroupsAndAddsEmptyRows() throws Exception {
        ServerTestData data = new ServerTestData("Mowers");
        OptionSet optionSet = data.optionSet("Mowers", false);
        Group interior = data.group("Interior");
        // The same list parameters go to both the option delete and the group delete: the product
        // as oid and a list context naming the product again.
        String list = " oid=" + oid(data.product) + " context=list$options$" + oid(data.product);

        // Six commands in one call: delete the option set, delete the Blue choice together with
        // the Size option through option.deleteOptions, delete the Interior group, then add empty
        // option, choice and group rows.
        String out = host("action filterTemplate.deleteOptionSet oid=" + oid(optionSet) + " ContainerOid=" + oid(data.product),
                "action option.deleteOptions" + list + " selected=" + oid(data.choices.get("Blue")) + " selected="
                        + oid(data.options.get("Size")),
                "action group.deleteGroups" + list + " selected=" + oid(interior),
                "action option.addOptionRows", "action choice.addChoiceRows", "action group.addGroupRows");

        // Deleting an option set succeeds by reloading the opener on the product's filterTemplate
        // list page, with the product oid in the URL.
        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL url=netmarkets/jsp/WCTYPE|wt.pdmlink.PDMLinkProduct/info.jsp?oid="
                + oid(data.product) + "&tlnAction=list&tlnType=filterTemplate"), out);
        // A delete ends with one refresh Del line for each selected object, in the order of the
        // selected parameters.
        assertTrue(out.contains("status=SUCCESS next=NONE\n  refresh Del " + oid(data.choices.get("Blue")) + "\n  refresh Del "
                + oid(data.options.get("Size")) + "\n"), out);
        assertTrue(out.contains("status=SUCCESS next=NONE\n  refresh Del " + oid(interior) + "\n"), out);
        for (String row : new String[] { "option", "choice", "group" }) {
            // Counting by split with limit -1 keeps trailing empty pieces, so pieces minus one
            // equals the matches. Each add-rows action must give five rows of its kind: five
            // "refresh A option_" lines split the output into six pieces.
            assertEquals(5, out.split("refresh A " + row + "_", -1).length - 1, out);
        }
        // Each deleted object, including the choice removed through the options delete, is gone
        // from the database.
        for (Persistable deleted : new Persistable[] { optionSet, data.choices.get("Blue"), data.options.get("Size"), interior }) {
            assertFalse(PersistenceHelper.isPersistent(deleted));
        }
        // Red was not selected, so it survives the deletion of its sibling Blue.
        assertTrue(PersistenceHelper.isPersistent(data.choices.get("Red")));
    }

    @Test
    void addsIgnoresAndRevertsChoiceRulesOfAnOptionSet() throws Exception {
        ServerTestData data = new ServerTestData("Tractors");
        // Explicit rule membership is on here. After the actions below, only the added include
        // rule is counted among the set's global mappings.
        OptionSet optionSet = data.optionSet("Tractors", true);
        ChoiceMapping include = data.include("INC-1", "Red", null, "Large");
        ChoiceRule exclude = data.exclude("EX-1", null, "Red", "Small");
        // Two %s slots hold the action name and its extra parameters. Both the oid and the manage
        // context name the option set; later both are replaced with the checked-in iteration.
        String manage = "action choiceRule.%s oid=" + oid(optionSet) + " context=optionset$manage$" + oid(optionSet) + " %s";

        // ruleStatusData pairs the rule number with the status ADD. The ignore command carries
        // only the selected exclude rule.
        String out = host(String.format(manage, "addChoiceRule", "selected=" + oid(include) + " ruleStatusData=[{number:INC-1,status:ADD}]"),
                String.format(manage, "ignoreCandidateChoiceRule", "selected=" + oid(exclude)));
        // Adding a rule removes its row from the candidate table, while ignoring answers with a
        // handleIgnoreRules call that carries the ignored rule's oid.
        assertTrue(out.contains("status=SUCCESS next=NONE\n  refresh Del " + oid(include) + "\n"), out);
        assertTrue(out.contains("status=SUCCESS next=JAVASCRIPT javascript=handleIgnoreRules([\"" + oid(exclude) + "\"])"), out);
        // Checking in the set returns the iteration that the assertions after this query.
        // CheckOutHelperTest shows doCheckIn accepting the original as well as its working copy.
        OptionSet saved = (OptionSet) CheckOutHelper.doCheckIn(optionSet);
        // Only the include became a global mapping. The ignored exclude is reported separately, by
        // number, as an ignored candidate.
        assertEquals(Set.of(include), OptionHelper.service.getAllChoiceMappingsForTemplate(saved, ChoiceRuleScope.GLOBAL).keySet());
        assertEquals("EX-1", OptionsClientHelper.service.getIgnoredCandidateChoiceConstraintInfo(saved).iterator().next().getNumber());

        // A second iteration of the include rule, so the next add can use status UPDATE with a
        // newer rule than the one in the set.
        ChoiceMapping include2 = (ChoiceMapping) CheckOutHelper.doCheckIn(CheckOutHelper.doCheckOut(include));
        manage = manage.replace(oid(optionSet), oid(saved));
        // Three commands: add the new iteration as UPDATE, revert that selection, then revert with
        // nothing selected.
        out = host(String.format(manage, "addChoiceRule", "selected=" + oid(include2) + " ruleStatusData=[{number:INC-1,status:UPDATE}]"),
                String.format(manage, "revertChoiceRule", "selected=" + oid(include2)),
                String.format(manage, "revertChoiceRule", ""));
        // A revert with a selection succeeds and sends the opener to the set's view page.
        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL url=netmarkets/jsp/object/view.jsp?oid=" + oid(saved)), out);
        // After the commands the set has a working copy. Its global mappings still compare equal
        // to a set holding the first include iteration.
        OptionSet workingCopy = (OptionSet) WorkInProgressHelper.service.workingCopyOf(saved);
        assertEquals(Set.of(include), OptionHelper.service.getAllChoiceMappingsForTemplate(workingCopy, ChoiceRuleScope.GLOBAL).keySet());
        // A revert with no selected rule fails: the output ends with the echoed command and a
        // FAILURE status with no next step.
        assertTrue(out.endsWith("revertChoiceRule oid=" + oid(saved) + " context=optionset$manage$" + oid(saved) + "\nstatus=FAILURE next=NONE\n"),
                out);
    }

    @Test
    void revisesRulesExpressionsAliasesAndOptionSets() throws Exception {
        ServerTestData data = new ServerTestData("Ploughs");
        OptionSet optionSet = data.optionSet("Ploughs", false);
        ChoiceRule include = data.include("INC-1", "Red", null, "Large");
        ChoiceRule local = data.include("INC-L", "Blue", optionSet, "Small");
        // One check-out and check-in makes optionSet an older iteration. The last revise uses it
        // as context and must fail.
        CheckOutHelper.doCheckIn(CheckOutHelper.doCheckOut(optionSet));
        WTPart part = data.part("P-7");
        // An expression naming Red, assigned to the part within the option set, is one of the four
        // objects revised below.
        ComplexExpressionData expression = new ComplexExpressionData();
        expression.appendOR("Red", null);
        IndependentAssignedExpression assigned = ExpressionHelper.service.assignIndependentExpression(part,
                IAEFactory.newInstance(part).newInstance(part), optionSet, expression);
        ExpressionAlias alias = new ExpressionAlias();
        alias.setName("Reds");
        alias.setNumber("AL-1");
        alias = ExpressionHelper.service.saveExpressionAlias(alias, expression, data.containerRef);
        // The revise commands run with the platform-structures property set and the session
        // principal in its users group. The property is cleared in finally so it does not leak
        // into other tests.
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
        String out;
        try {
            // Rule, expression and alias are revised from their info pages, and the option set
            // from its list table. The local rule is revised with the older option set iteration
            // as context.
            out = host("action choiceRule.reviseChoiceRule oid=" + oid(include) + " compContext=infoPage",
                    "action expression.reviseExpression oid=" + oid(assigned) + " compContext=infoPage",
                    "action expressionAlias.reviseExpressionAlias oid=" + oid(alias) + " compContext=infoPage",
                    "action filterTemplate.reviseOptionSet oid=" + oid(optionSet) + " compContext=table tableID=optionset.mvc.listOptionSets",
                    "action choiceRule.reviseChoiceRule oid=" + oid(local) + " context=" + oid(optionSet) + " compContext=infoPage");
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }

        // For each revised object, the latest iteration of its master must carry version B.
        for (Persistable revised : new Persistable[] { include, assigned, alias, optionSet }) {
            QueryResult latest = ConfigHelper.service.filteredIterationsOf(((Iterated) revised).getMaster(), new LatestConfigSpec());
            assertEquals("B", ((Versioned) latest.nextElement()).getVersionIdentifier().getValue());
        }
        // Exactly four success messages appear, because the fifth revise writes an error instead.
        assertEquals(4, out.split("message SUCCESS: Revise \\| ", -1).length - 1, out);
        assertTrue(out.contains("\"Choice Mapping - INC-1, B.1\" was revised."), out);
        // The error names the local rule by number and iteration, A.1, and requires the latest
        // iteration of its option set.
        assertTrue(out.endsWith("error: wt.util.WTException: The local choice rule \"INC-L, A.1\" can be revised"
                + " only from the latest iteration of its option set.\n"), out);
        // Revising from the table answers with JavaScript that reloads both the option set list
        // and the assigned option set table. The quotes appear backslash-escaped in the output.
        assertTrue(out.contains("javascript=PTC.jca.table.Utils.reload(\\'optionset.mvc.listOptionSets\\');"
                + "PTC.jca.table.Utils.reload(\\'optionset.mvc.listAssignedOptionSet\\');"), out);
    }

    @Test
    void registersOverridesAndUnregistersTheOptionSetOfAPart() throws Exception {
        ServerTestData data = new ServerTestData("Balers");
        OptionSet versionA = data.optionSet("Balers", false);
        // Storing a new version gives the set a version B. Overriding later with versionA's
        // identifier marks versionA itself as overridden.
        PersistenceHelper.manager.store(VersionControlHelper.service.newVersion(versionA));
        WTPart part = data.part("BL-1");
        // The NFTemplates and NFTVersions parameters take this persisted identifier string, not
        // the oid form.
        String id = PersistenceHelper.getObjectIdentifier(versionA).getStringValue();

        // Registration with NFTLifecycles=RELEASED reads back as MASTER_TEMPLATE_TYPE with the
        // state RELEASED.
        host("action filterTemplate.registerOptionSet oid=" + oid(part) + " NFTemplates=" + id + " NFTLifecycles=RELEASED");
        assertEquals(Map.of("NAME", "Balers", "TEMPLATE_TYPE", "MASTER_TEMPLATE_TYPE", "STATE", "RELEASED"), assigned(part));
        // Registering again without a lifecycle and then overriding with versionA's identifier
        // leaves the part with an overridden assignment.
        host("action filterTemplate.registerOptionSet oid=" + oid(part) + " NFTemplates=" + id,
                "action filterTemplate.overrideOptionSet oid=" + oid(part) + " NFTVersions=" + id);
        assertEquals("OVERRIDDEN_TEMPLATE_TYPE", assigned(part).get("TEMPLATE_TYPE"));
        assertTrue(OptionHelper.service.isOverriddenOptionSet(versionA));
        // The override is undone through the option set, not the part. The assignment then reads
        // REGISTERED_TEMPLATE_TYPE with state INWORK rather than RELEASED.
        host("action filterTemplate.undooverrideOptionSet oid=" + oid(versionA));
        assertEquals(Map.of("NAME", "Balers", "TEMPLATE_TYPE", "REGISTERED_TEMPLATE_TYPE", "STATE", "INWORK"), assigned(part));
        assertFalse(OptionHelper.service.isOverriddenOptionSet(versionA));
        host("action filterTemplate.unregisterOptionSet oid=" + oid(part));
        assertTrue(OptionsClientHelper.service.listAssignedOptionSet(ref(part)).isEmpty());
    }

    /** Name, template type and state of the option set assigned to the part. */
    private static Map<String, String> assigned(WTPart part) throws Exception {
        // Reads the first assigned option set only. With nothing registered, next() on the empty
        // collection throws NoSuchElementException.
        NmObject assigned = OptionsClientHelper.service.listAssignedOptionSet(ref(part)).iterator().next();
        Map<?, ?> info = assigned.getAdditionalInfo();
        // String.valueOf turns a missing entry into the text "null", so Map.of never receives a
        // null value, which it rejects.
        return Map.of("NAME", String.valueOf(info.get("NAME")), "TEMPLATE_TYPE", String.valueOf(info.get("TEMPLATE_TYPE")),
                "STATE", String.valueOf(info.get("STATE")));
    }
}
