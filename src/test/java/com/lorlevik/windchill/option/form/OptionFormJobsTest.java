/*
 * Exercises the option form processors by sending action lines to the host example and then
 * checking the stored objects. It covers deleting options, choices, aliases and rules, editing
 * groups and options, renaming, undoing checkouts, and revising and moving option sets. The class
 * also holds the static builders (product, option, choice, optionSet and include) that the other
 * wizard tests import for their setup. Each test stores its own new product. Where a wizard leaves
 * a newer iteration, the test fetches the latest one through the config service before asserting.
 * Host transcripts are split on "> ", so index 1 and index 2 are the replies to the first and
 * second commands.
 */
package com.lorlevik.windchill.option.form;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import org.junit.jupiter.api.Test;

import wt.fc.Persistable;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.pdmlink.PDMLinkProduct;
import wt.org.OrganizationServicesHelper;
import wt.session.SessionHelper;
import wt.vc.VersionControlHelper;
import wt.vc.Versioned;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/** The option form processors as the host runs them: through the host example's action command. */
class OptionFormJobsTest {

    /**
     * Stores a new product with the given name and returns the stored object, which the other
     * builders take as the container.
     */
    static PDMLinkProduct product(String name) throws Exception {
        return (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(name));
    }

    /**
     * The number is the name in upper case, so Color becomes COLOR. A null type skips
     * setOptionDataType and leaves whatever the new option already holds.
     */
    static Option option(PDMLinkProduct product, String name, OptionDataType type) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setNumber(name.toUpperCase());
        option.setContainer(product);
        if (type != null) {
            option.setOptionDataType(type);
        }
        return (Option) PersistenceHelper.manager.store(option);
    }

    /**
     * The choice is stored before the link because the link points at the choice's master. The
     * method returns the object passed to store, not the value store returned.
     */
    static Choice choice(PDMLinkProduct product, Option option, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }

    @Test
    void deletesOptionsButVetoesNumericOnesForOtherUsers() throws Exception {
        PDMLinkProduct product = product("Carts");
        Option color = option(product, "Color", null);
        Option length = option(product, "Length", OptionDataType.NUMERIC);
        // Runs the delete from the product's page. The trailing space lets the selected fields be
        // appended directly.
        String delete = "action option.deleteOption oid=" + oid(product) + " ContainerOid=" + oid(product) + " context=list ";

        // The first command selects both options, and the second selects Color alone.
        String out = host(delete + "selected=" + oid(color) + " selected=" + oid(length), delete + "selected=" + oid(color));

        String[] results = out.split("> ");
        // The first reply is a failure naming Length, the numeric option. The second reply is a
        // success.
        assertTrue(results[1].contains("status=FAILURE") && results[1].contains("Length"), out);
        assertTrue(results[2].contains("status=SUCCESS"), out);
        // By the end Color is gone while Length, the numeric option, is still stored.
        assertFalse(PersistenceHelper.isPersistent(color));
        assertTrue(PersistenceHelper.isPersistent(length));
    }

    @Test
    void deletesChoices() throws Exception {
        PDMLinkProduct product = product("Wagons");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");

        // Only Red is selected, so Blue must remain.
        String out = host("action choice.deleteChoice oid=" + oid(color) + " ContainerOid=" + oid(product) + " context=list selected="
                + oid(red));

        assertTrue(out.contains("status=SUCCESS"), out);
        assertFalse(PersistenceHelper.isPersistent(red));
        assertTrue(PersistenceHelper.isPersistent(blue));
    }

    @Test
    void editsAGroup() throws Exception {
        PDMLinkProduct product = product("Sleds");
        // The group is stored directly, and the edit then renames it from Interior to Cabin.
        Group group = Group.newGroup("Interior");
        group.setContainer(product);
        PersistenceHelper.manager.store(group);

        String out = host("action group.editGroup oid=" + oid(group) + " ContainerOid=" + oid(product) + " context=list name=Cabin");

        assertTrue(out.contains("status=SUCCESS"), out);
        assertEquals("Cabin", ((Group) PersistenceHelper.manager.refresh(group)).getName(), out);
    }

    @Test
    void undoesTheCheckoutOfAnOption() throws Exception {
        PDMLinkProduct product = product("Barrows");
        Option color = option(product, "Color", null);
        Option workingCopy = (Option) CheckOutHelper.doCheckOut(color);

        String out = host("action option.undoCheckoutOption oid=" + oid(workingCopy) + " ContainerOid=" + oid(product) + " context=list");

        assertTrue(out.contains("status=SUCCESS"), out);
        assertFalse(WorkInProgressHelper.isCheckedOut(color));
        // Counts status= markers as in the SUCCESS counts elsewhere: exactly one occurrence means
        // the undo produced a single reply.
        assertEquals(1, out.split("status=", -1).length - 1, out);
    }

    /**
     * Stores an option set with only a name and a container. No members or rules are linked here.
     */
    static OptionSet optionSet(PDMLinkProduct product, String name) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name);
        optionSet.setContainer(product);
        return (OptionSet) PersistenceHelper.manager.store(optionSet);
    }

    @Test
    void revisesAndMovesAnOptionSet() throws Exception {
        PDMLinkProduct product = product("Ladders");
        PDMLinkProduct other = product("Steps");
        OptionSet optionSet = optionSet(product, "Ladders");

        // Revise runs first, and move is then given the same original oid.
        String out = host("action filterTemplate.reviseOptionSetWizard oid=" + oid(optionSet) + " pageOid=" + oid(optionSet),
                "action filterTemplate.moveOptionSet oid=" + oid(optionSet) + " moveToContainer=" + oid(other));

        assertEquals(2, out.split("status=SUCCESS", -1).length - 1, out);
        // Takes the latest iteration under the master as the outcome of both commands. After one
        // revise its version must be B.
        OptionSet latest = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
        assertEquals("B", ((Versioned) latest).getVersionIdentifier().getValue());
        // The reply to the revise points the opener at the info page of that new version.
        assertTrue(out.contains("next=LOAD_OPENER_URL url=" + OptionsClientHelper.getInfoPageURL(latest)), out);
        // The refreshed latest version must now sit in the other product's container.
        assertEquals(WTContainerRef.newWTContainerRef(other), ((WTContained) PersistenceHelper.manager.refresh(latest)).getContainerReference());
    }

    @Test
    void deletesAnExpressionAliasAndGoesToItsContainer() throws Exception {
        PDMLinkProduct product = product("Hoists");
        choice(product, option(product, "Color", null), "Red");
        ComplexExpressionData expression = new ComplexExpressionData();
        // The alias expression is a single OR term naming Red, which exists in the product because
        // of the choice made just above.
        expression.appendOR("Red", null);
        ExpressionAlias alias = new ExpressionAlias();
        alias.setName("Reds");
        alias.setNumber("AL-1");
        // saveExpressionAlias returns the stored alias, which replaces the unsaved object so that
        // its oid can be used in the command.
        alias = ExpressionHelper.service.saveExpressionAlias(alias, expression, WTContainerRef.newWTContainerRef(product));

        // The alias is passed as both the page object and the selected row.
        String out = host("action expressionAlias.deleteExpressionAlias oid=" + oid(alias) + " selected=" + oid(alias) + " ContainerOid="
                + oid(product));

        // After the delete, the reply forwards to a URL that includes the product's oid.
        assertTrue(out.contains("status=SUCCESS next=FORWARD url="), out);
        assertTrue(out.contains(oid(product)), out);
        assertFalse(PersistenceHelper.isPersistent(alias));
    }

    /** An include rule from the source choice to the target, local to the option set when one is given. */
    static ChoiceMapping include(PDMLinkProduct product, String number, Choice source, OptionSet local, Choice target) throws Exception {
        // setLocal follows whether an option set was given, and saveIncludeRule receives that set
        // or null. A global rule is therefore non-local and saved with no set.
        ChoiceMapping rule = new ChoiceMapping();
        rule.setSourceChoice(source);
        rule.setNumber(number);
        rule.setLocal(local != null);
        rule.setContainer(product);
        WTHashSet targets = new WTHashSet();
        targets.add(target);
        return ChoiceRuleHelper.service.saveIncludeRule(rule, local, targets);
    }

    @Test
    void deletesGlobalRulesAndUnlinksLocalRulesFromTheirOptionSet() throws Exception {
        PDMLinkProduct product = product("Cranes");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Cranes");
        // Both choices are made members of the set by direct links before the rules are saved.
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, blue));
        ChoiceMapping global = include(product, "INC-G", red, null, blue);
        ChoiceMapping local = include(product, "INC-L", blue, optionSet, red);
        // The second delete is given the set's latest iteration as read after both rules are
        // saved.
        OptionSet latest = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();

        // The global rule is deleted from the product's context, and the local rule from the
        // option set's context.
        String out = host("action optionmanager.deleteChoiceRule oid=" + oid(product) + " ContainerOid=" + oid(product) + " selected=" + oid(global),
                "action optionmanager.deleteChoiceRule oid=" + oid(latest) + " selected=" + oid(local));

        String[] results = out.split("> ");
        // Deleting the global rule forwards to a URL containing the product's oid, and the rule is
        // no longer stored.
        assertTrue(results[1].contains("status=SUCCESS next=FORWARD url=") && results[1].contains(oid(product)), out);
        assertFalse(PersistenceHelper.isPersistent(global));
        assertTrue(results[2].contains("status=SUCCESS next=LOAD_OPENER_URL url="), out);
        // The set is read again after the host run, because the info page URL in the reply must
        // name its newest iteration.
        OptionSet after = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
        assertTrue(results[2].contains(OptionsClientHelper.getInfoPageURL(after)), out);
        // Navigating from the set along the choice-rule role must find no links, so the local rule
        // is no longer attached to the set.
        assertFalse(PersistenceHelper.manager.navigate(after, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE, OptionSetChoiceRuleLink.class, true)
                .hasMoreElements(), out);
    }

    @Test
    void renamesEditsAndChecksInAnOption() throws Exception {
        PDMLinkProduct product = product("Pulleys");
        Option color = option(product, "Color", null);
        Option workingCopy = (Option) CheckOutHelper.doCheckOut(color);
        String context = " ContainerOid=" + oid(product) + " context=list";

        // Rename targets the original option, while edit targets the working copy made before the
        // host call.
        String out = host("action option.renameOption oid=" + oid(color) + " name=Colour" + context,
                "action option.editOption oid=" + oid(workingCopy) + context);

        assertEquals(2, out.split("status=SUCCESS", -1).length - 1, out);
        // The refreshed option must carry the new name and be checked in again.
        assertEquals("Colour", ((Option) PersistenceHelper.manager.refresh(color)).getName());
        assertFalse(WorkInProgressHelper.isCheckedOut((Option) PersistenceHelper.manager.refresh(color)));
    }

    @Test
    void undoesTheCheckoutOfALocalRuleInItsOptionSet() throws Exception {
        PDMLinkProduct product = product("Winches");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Winches");
        ChoiceMapping local = include(product, "INC-L", blue, optionSet, red);
        OptionSet latest = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
        // The rule is checked out after the latest set is read, and the undo context names that
        // iteration.
        ChoiceMapping workingCopy = (ChoiceMapping) CheckOutHelper.doCheckOut(local);

        String out = host("action optionmanager.undoCheckoutRule oid=" + oid(workingCopy) + " context=optionset$manage$" + oid(latest));

        assertTrue(out.contains("status=SUCCESS"), out);
        // The reply refreshes the option set's row, which it names by its oid after "refresh U".
        assertTrue(out.contains("refresh U " + oid(latest)), out);
        assertFalse(WorkInProgressHelper.isCheckedOut(local));
    }

    @Test
    void removesAGlobalRuleFromAnOptionSet() throws Exception {
        PDMLinkProduct product = product("Pumps");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Pumps");
        ChoiceMapping global = include(product, "INC-G", red, null, blue);
        // The rule is global but joined to the set by a stored link. The removal must drop that
        // link while the rule itself stays stored.
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(global, optionSet));

        String out = host("action optionmanager.removeChoiceRule oid=" + oid(optionSet) + " context=optionset$manage$" + oid(optionSet) + "$" + oid(global));

        OptionSet after = (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
        // The reply opens the info page of the set's latest iteration. That iteration must be
        // checked in and have no rule links left.
        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL url=" + OptionsClientHelper.getInfoPageURL(after)), out);
        assertFalse(WorkInProgressHelper.isCheckedOut(after), out);
        assertFalse(PersistenceHelper.manager.navigate(after, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE, OptionSetChoiceRuleLink.class, true)
                .hasMoreElements(), out);
        assertTrue(PersistenceHelper.isPersistent(global));
    }

    @Test
    void deletesALocalRuleRevisionButNeverTheLast() throws Exception {
        PDMLinkProduct product = product("Gears");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = optionSet(product, "Gears");
        ChoiceMapping local = include(product, "INC-L", blue, optionSet, red);
        // newVersion creates a second revision of the local rule, and storing it leaves two
        // revisions.
        ChoiceMapping revised = (ChoiceMapping) PersistenceHelper.manager.store(VersionControlHelper.service.newVersion(local));
        // Marks platform structures as installed only for the setup and the host run. The property
        // is cleared in finally so no other test sees it.
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        String out;
        try {
            // Creates the group named by the facade's users group constant and adds the current
            // session principal to it.
            OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
            // The newer revision is deleted first, then the original, which by then is the only
            // revision left.
            out = host("action optionmanager.deleteLocalChoiceRule oid=" + oid(revised),
                    "action optionmanager.deleteLocalChoiceRule oid=" + oid(local));
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }

        String[] results = out.split("> ");
        // Deleting the revision loads the view page of an option set. The oid in that URL is
        // matched only up to the class name.
        assertTrue(results[1].contains("status=SUCCESS next=LOAD_OPENER_URL url=netmarkets/jsp/object/view.jsp?oid=OR:"
                + OptionSet.class.getName()), out);
        assertFalse(PersistenceHelper.isPersistent(revised));
        // The second reply starts with the echoed command followed by an error line, which must
        // name INC-L. The rule stays stored.
        assertTrue(results[2].startsWith("action optionmanager.deleteLocalChoiceRule oid=" + oid(local) + "\nerror: ") && results[2].contains("INC-L"), out);
        assertTrue(PersistenceHelper.isPersistent(local));
    }
}
