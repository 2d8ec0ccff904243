/*
 * Stores option-model objects, parts, rules and users, then runs validate lines through
 * HostExampleRun.host and checks the state or message each answer reports. Every test splits the
 * host output on "> ", so results[1] answers the first command, results[2] the second, and so on.
 * Most assertions pair a case that shows an action with one that hides, disables or denies it. The
 * helpers optionSet, rule and choice build and store the shared objects, and
 * FormInputValidatorJobsTest uses optionSet and choice as well. Tests that change a WTProperties
 * setting, a system property or the session principal restore it in a finally block right after
 * the host run that needs it.
 */
package com.lorlevik.windchill.option.validator;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.validator.OptionValidatorJobsTest.option;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.List;

import org.junit.jupiter.api.Test;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.content.ContentHolder;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.PersistenceHelper;
import wt.fc.WTObject;
import wt.fc.collections.WTHashSet;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.filter.ShowNavCriteriaLink;
import wt.generic.GenericType;
import wt.inf.team.ContainerTeamHelper;
import wt.option.ComplexExpressionData;
import wt.org.OrganizationServicesHelper;
import wt.org.WTPrincipal;
import wt.org.WTUser;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.project.Role;
import wt.projmgmt.admin.Project2;
import wt.session.SessionHelper;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTProperties;
import wt.vc.VersionControlHelper;

/** More option validators and filters as the host runs them: through the host example's validate command. */
class MoreValidatorJobsTest {

    /**
     * A bare persistable content holder for the contentDownload checks; it adds nothing, and the
     * test tells two instances apart only by the access rule placed on one of them.
     */
    static class Sheet extends WTObject implements ContentHolder {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Names the set, puts it in the product and returns what store gives back, which is the copy
     * later saves and links work on.
     */
    static OptionSet optionSet(PDMLinkProduct product, String name) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name);
        optionSet.setContainer(product);
        return (OptionSet) PersistenceHelper.manager.store(optionSet);
    }

    /**
     * Stores a rule with the given number and local flag in the product; tests make rules with
     * both flags to set local rules against global ones.
     */
    static ChoiceRule rule(PDMLinkProduct product, String number, boolean local) throws Exception {
        ChoiceRule rule = ChoiceRule.newChoiceRule();
        rule.setNumber(number);
        rule.setLocal(local);
        rule.setContainer(product);
        return (ChoiceRule) PersistenceHelper.manager.store(rule);
    }

    /**
     * Stores the choice first so its master exists, then links the option to that master. The
     * number is the name upper-cased ("Red" → "RED"), and the container is copied from the option,
     * so the option must already have one. Returns the choice object itself, not the value store
     * returns.
     */
    static Choice choice(Option option, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        choice.setContainer(option.getContainer());
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }

    @Test
    void ruleAndGroupActionsFollowTheOptionManagerContext() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Presses"));
        OptionSet optionSet = optionSet(product, "Presses");
        ChoiceRule local = rule(product, "R-L", true);
        ChoiceRule global = rule(product, "R-G", false);
        Option color = option(product, "Color", null);
        // Context strings take the form area$view$oid; this one names the option set's manage
        // view.
        String inSet = " compContext=optionset$manage$" + oid(optionSet);

        // The two setGroup lines use the option manager view and differ only in whether its oid is
        // the product's or the option set's; choiceRuleOwner and deleteLocalChoiceRule each ask
        // about the local rule and then the global one.
        String out = host("validate setGroup " + oid(color) + " compContext=list$optionmanager$" + oid(product),
                "validate setGroup " + oid(color) + " compContext=list$optionmanager$" + oid(optionSet),
                "validate choiceRuleOwner " + oid(local) + inSet, "validate choiceRuleOwner " + oid(global) + inSet,
                "validate deleteLocalChoiceRule " + oid(local), "validate deleteLocalChoiceRule " + oid(global));

        // Pairs are read as (1,2), (3,4) and (5,6): the product context and the local rule enable
        // the action, and the other case of each pair hides it.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
        assertTrue(results[5].endsWith("ENABLED\n") && results[6].endsWith("HIDDEN\n"), out);
    }

    @Test
    void objectFiltersShowUnitsAndSandboxActionsWhereTheyApply() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Mills"));
        Project2 project = (Project2) PersistenceHelper.manager.store(Project2.newProject2("Sandbox"));
        Option length = option(product, "Length", OptionDataType.NUMERIC);
        length.setQom(QuantityOfMeasure.newQuantityOfMeasure("Length", "m"));
        // save writes the quantity of measure back to the stored option; Count gets none here.
        PersistenceHelper.manager.save(length);
        Option count = option(product, "Count", OptionDataType.NUMERIC);

        // displayUnits asks about Length and then Count; optionsSandBoxShared asks about the same
        // option twice, with the product and then the project as ContainerOid.
        String out = host("validate displayUnits " + oid(length), "validate displayUnits " + oid(count),
                "validate optionsSandBoxShared " + oid(length) + " ContainerOid=" + oid(product),
                "validate optionsSandBoxShared " + oid(length) + " ContainerOid=" + oid(project));

        // Units show only for the option with a quantity of measure, and the sandbox action shows
        // only under the product.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
    }

    @Test
    void createAndEditRuleActionsFollowTheRulesOnTheSourceChoice() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Drums"));
        Option color = option(product, "Color", null);
        Choice red = choice(color, "Red");
        Choice blue = choice(color, "Blue");
        WTHashSet targets = new WTHashSet();
        targets.add(blue);
        ChoiceEnable enable = new ChoiceEnable();
        enable.setSourceChoice(red);
        enable.setNumber("E-1");
        enable.setContainer(product);
        // Red becomes the source of an enable rule and, below, of an include rule, both targeting
        // Blue; Blue is the source of neither.
        ChoiceRuleHelper.service.saveEnableRule(enable, null, targets);
        ChoiceMapping include = new ChoiceMapping();
        include.setSourceChoice(red);
        include.setNumber("I-1");
        include.setContainer(product);
        ChoiceRuleHelper.service.saveIncludeRule(include, null, targets);
        String inPool = " compContext=list$optionmanager$" + oid(product);
        StringBuilder lines = new StringBuilder();
        // Each key yields two lines, Red first, so for the k-th key results[2k-1] answers Red and
        // results[2k] answers Blue; every line ends in a newline and the whole block goes to host
        // as one string.
        for (String key : new String[] { "createChoiceEnable", "createChoiceMapping", "editChoiceEnableInChoiceContext",
                "editChoiceMappingInChoiceContext" }) {
            lines.append("validate ").append(key).append(' ').append(oid(red)).append(inPool).append('\n');
            lines.append("validate ").append(key).append(' ').append(oid(blue)).append(inPool).append('\n');
        }

        String out = host(lines.toString());

        // The create actions hide on Red, which already has that kind of rule, and show on Blue;
        // the edit-in-choice-context actions do the opposite.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("ENABLED\n"), out);
        assertTrue(results[3].endsWith("HIDDEN\n") && results[4].endsWith("ENABLED\n"), out);
        assertTrue(results[5].endsWith("ENABLED\n") && results[6].endsWith("HIDDEN\n"), out);
        assertTrue(results[7].endsWith("ENABLED\n") && results[8].endsWith("HIDDEN\n"), out);
    }

    @Test
    void ruleRowActionsTellLocalRulesFromGlobalOnes() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Lifts"));
        OptionSet optionSet = optionSet(product, "Lifts");
        ChoiceRule local = rule(product, "R-L", true);
        // Only R-L is linked to the option set; R-I is local but in no set, and R-G is global.
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(local, optionSet));
        ChoiceRule independent = rule(product, "R-I", true);
        ChoiceRule global = rule(product, "R-G", false);
        String inSet = " compContext=optionset$manage$" + oid(optionSet);

        // The first three actions ask about the global rule and then the linked local one;
        // removeLocalChoiceRule takes the option set as its object and names the rule in
        // actionOid; editIndependentLocalRule asks about R-I and then R-L.
        String out = host("validate editDeleteChoiceRule " + oid(global) + inSet, "validate editDeleteChoiceRule " + oid(local) + inSet,
                "validate setStateChoiceRule " + oid(global) + inSet, "validate setStateChoiceRule " + oid(local) + inSet,
                "validate removeLocalChoiceRule " + oid(optionSet) + " actionOid=" + oid(global),
                "validate removeLocalChoiceRule " + oid(optionSet) + " actionOid=" + oid(local),
                "validate editIndependentLocalRule " + oid(independent), "validate editIndependentLocalRule " + oid(local));

        // Each pair hides for its first rule and enables for its second, so for
        // editIndependentLocalRule the unlinked R-I hides and the linked R-L enables.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("ENABLED\n"), out);
        assertTrue(results[3].endsWith("HIDDEN\n") && results[4].endsWith("ENABLED\n"), out);
        assertTrue(results[5].endsWith("HIDDEN\n") && results[6].endsWith("ENABLED\n"), out);
        assertTrue(results[7].endsWith("HIDDEN\n") && results[8].endsWith("ENABLED\n"), out);
    }

    @Test
    void rowColumnsShowWhereTheRowHasWhatTheyShow() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Gears"));
        ChoiceRule local = rule(product, "R-L", true);
        ChoiceRule global = rule(product, "R-G", false);
        Option color = option(product, "Color", OptionDataType.STRING);
        Option length = option(product, "Length", OptionDataType.NUMERIC);
        Choice red = choice(color, "Red");
        Choice blue = choice(color, "Blue");
        // Red becomes an include rule's source and Blue only its target.
        ChoiceMapping include = new ChoiceMapping();
        include.setSourceChoice(red);
        include.setNumber("I-1");
        include.setContainer(product);
        WTHashSet targets = new WTHashSet();
        targets.add(blue);
        ChoiceRuleHelper.service.saveIncludeRule(include, null, targets);

        // Three pairs: the local and then the global rule, Red and then Blue, the string option
        // and then the numeric option, the last two in EDIT mode.
        String out = host("validate choiceRuleOwnerOptionSet " + oid(local), "validate choiceRuleOwnerOptionSet " + oid(global),
                "validate choiceMappingsInInfo " + oid(red), "validate choiceMappingsInInfo " + oid(blue),
                "validate editSingleChoiceSelection " + oid(color) + " componentMode=EDIT",
                "validate editSingleChoiceSelection " + oid(length) + " componentMode=EDIT");

        // These checks look for "key STATE" anywhere in the answer rather than at its end; Blue, a
        // target only, gets DISABLED rather than HIDDEN.
        String[] results = out.split("> ");
        assertTrue(results[1].contains("choiceRuleOwnerOptionSet ENABLED") && results[2].contains("choiceRuleOwnerOptionSet HIDDEN"), out);
        assertTrue(results[3].contains("choiceMappingsInInfo ENABLED") && results[4].contains("choiceMappingsInInfo DISABLED"), out);
        assertTrue(results[5].contains("editSingleChoiceSelection ENABLED") && results[6].contains("editSingleChoiceSelection HIDDEN"), out);
    }

    @Test
    void platformStructuresUsersMaySaveAsReviseAndDeleteVersions() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Looms"));
        OptionSet independent = optionSet(product, "Independent");
        // The flag is written back with save before the save-as check runs on this set.
        independent.setManageLocalRuleChangesIndependently(true);
        PersistenceHelper.manager.save(independent);
        Option color = option(product, "Color", null);
        ChoiceRule single = rule(product, "R-1", true);
        ChoiceRule first = rule(product, "R-2", true);
        // R-2 now has a second stored version, while R-1 keeps a single one.
        ChoiceRule second = (ChoiceRule) PersistenceHelper.manager.store(VersionControlHelper.service.newVersion(first));
        // The same four lines, joined into one string, run once before and once after the platform
        // structures setup.
        String lines = String.join("\n", "validate saveAsOptionSet " + oid(independent), "validate reviseObject " + oid(color),
                "validate deleteATOVersioned " + oid(second), "validate deleteATOVersioned " + oid(single));

        String before = host(lines);
        // The install property is set before the current principal joins the users group, and
        // cleared in finally so a failing run cannot leave it set for later tests.
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        String after;
        try {
            OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
            after = host(lines);
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }

        // Before the setup, save-as, revise and deleting the later version all hide; after it,
        // those three enable, while deleteATOVersioned still hides for R-1, which has only one
        // version.
        String[] results = before.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("HIDDEN\n") && results[3].endsWith("HIDDEN\n"), before);
        results = after.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("ENABLED\n"), after);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), after);
    }

    @Test
    void hidesActionsOnObjectsAnotherUserHasCheckedOut() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Winches"));
        Option color = option(product, "Color", null);
        Option size = option(product, "Size", null);
        ChoiceRule rule = rule(product, "R-1", false);
        // Size is checked out by the test's own principal.
        CheckOutHelper.doCheckOut(size);
        // Switches to the user Other to check out Color and the rule, keeping the returned
        // principal so finally can restore it before the host runs.
        WTPrincipal me = SessionHelper.manager.setPrincipal(OrganizationServicesHelper.manager.getUser("Other"));
        try {
            CheckOutHelper.doCheckOut(color);
            CheckOutHelper.doCheckOut(rule);
        } finally {
            SessionHelper.manager.setPrincipal(me);
        }

        String out = host("validate hideForNonCurrentUserCheckedout " + oid(color),
                "validate hideForNonCurrentUserCheckedout " + oid(size), "validate editDeleteChoiceRule " + oid(rule));

        // Color, checked out by Other, hides; Size, checked out by the current user, stays
        // enabled; the rule checked out by Other hides its edit and delete action.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("ENABLED\n"), out);
        assertTrue(results[3].endsWith("HIDDEN\n"), out);
    }

    @Test
    void accessFiltersFollowTheUsersRightsOnOptionSets() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Pumps"));
        OptionSet optionSet = optionSet(product, "Pumps");
        // The current principal joins the product team as PRODUCT MANAGER, so the first run
        // answers for that role.
        ContainerTeamHelper.service.getContainerTeam(product).addPrincipal(Role.toRole("PRODUCT MANAGER"), SessionHelper.getPrincipal());
        String lines = String.join("\n", "validate optionAdministrator " + oid(optionSet) + " ContainerOid=" + oid(product),
                "validate optionAdministrator " + oid(product) + " ContainerOid=" + oid(product),
                "validate optionSetRegisterActions " + oid(optionSet) + " ContainerOid=" + oid(product));

        String manager = host(lines);
        // a user denied modifying option sets, signed in
        String other = host("user name=PumpReader", "deny principal=PumpReader permission=MODIFY type=" + OptionSet.class.getName(),
                "user name=PumpReader signIn=true", lines, "user name=" + SessionHelper.ADMINISTRATOR + " signIn=true");
        // Drops the answers to the user and deny commands so that results[1] is the first
        // validate; if no "> validate" occurs, indexOf returns -1 and substring throws.
        other = other.substring(other.indexOf("> validate"));

        // The manager sees all three actions enabled, whether the object is the option set or the
        // product; the reader sees all three hidden.
        String[] results = manager.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("ENABLED\n") && results[3].endsWith("ENABLED\n"), manager);
        results = other.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("HIDDEN\n") && results[3].endsWith("HIDDEN\n"), other);
    }

    @Test
    void membershipActionsFollowTheTableAndTheCandidateRules() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Valves"));
        Option color = option(product, "Color", null);
        Choice red = choice(color, "Red");
        Choice blue = choice(color, "Blue");
        ChoiceMapping include = new ChoiceMapping();
        include.setSourceChoice(red);
        include.setNumber("I-1");
        include.setContainer(product);
        WTHashSet targets = new WTHashSet();
        targets.add(blue);
        ChoiceRuleHelper.service.saveIncludeRule(include, null, targets);
        // Explicit uses explicit choice rule membership and holds Red, the include rule's source;
        // Empty gets no members and no such flag here.
        OptionSet explicit = optionSet(product, "Explicit");
        explicit.setUseExplicitChoiceRuleMembership(true);
        PersistenceHelper.manager.save(explicit);
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(explicit, red));
        OptionSet empty = optionSet(product, "Empty");
        // Both strings end in the manage-view prefix, so the option set oid appended after each
        // becomes the context.
        String global = " tableID=table__ocm.globalMapping_1 compContext=optionset$manage$";
        String add = " actionName=addMappingsMembership ContainerOid=" + oid(product) + " compContext=optionset$manage$";

        // ignoreCandidateChoiceRule is asked under the ignored-mappings table and then the
        // candidate one; the other two actions run with Explicit and then Empty as context.
        String out = host("validate ignoreCandidateChoiceRule " + oid(explicit) + " tableID=IgnoredMappings.table",
                "validate ignoreCandidateChoiceRule " + oid(red) + " tableID=CandidateMappings.table",
                "validate explicitChoiceRuleMembership " + oid(include) + global + oid(explicit),
                "validate explicitChoiceRuleMembership " + oid(include) + global + oid(empty),
                "validate addMappingsMembership " + oid(explicit) + add + oid(explicit),
                "validate addMappingsMembership " + oid(empty) + add + oid(empty));

        // The add submission answers PERMITTED for Explicit, and DENIED for Empty with a message
        // naming that set.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("ENABLED\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
        assertTrue(results[5].contains("addMappingsMembership PERMITTED"), out);
        assertTrue(results[6].contains("addMappingsMembership DENIED") && results[6].contains("Empty"), out);
    }

    @Test
    void listActionsFollowWhatTheListHolds() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Fans"));
        // Fans holds two options that each have a choice named Red with number RED; Heaters holds
        // only one.
        choice(option(product, "Color", null), "Red");
        choice(option(product, "Paint", null), "Red");
        PDMLinkProduct other = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Heaters"));
        choice(option(other, "Color", null), "Red");
        NavigationCriteria shown = (NavigationCriteria) PersistenceHelper.manager.store(NavigationCriteria.newNavigationCriteria());
        // Only the first criteria is linked to the current user through a show link.
        PersistenceHelper.manager.store(ShowNavCriteriaLink.newShowNavCriteriaLink((WTUser) SessionHelper.getPrincipal(), shown));
        NavigationCriteria hidden = (NavigationCriteria) PersistenceHelper.manager.store(NavigationCriteria.newNavigationCriteria());
        OptionSet optionSet = optionSet(product, "Fans");
        ChoiceRule rule = rule(product, "R-1", false);
        Option color = option(product, "Size", null);

        // Four pairs: Fans then Heaters; shown then hidden criteria for the show action and again
        // for the hide action; an option then a choice rule as actionOid under the option set.
        String out = host("validate showDuplicateChoices " + oid(product), "validate showDuplicateChoices " + oid(other),
                "validate showNCORowAction " + oid(shown), "validate showNCORowAction " + oid(hidden),
                "validate hideNCORowAction " + oid(shown), "validate hideNCORowAction " + oid(hidden),
                "validate independentOptionSetContext " + oid(optionSet) + " actionOid=" + oid(color),
                "validate independentOptionSetContext " + oid(optionSet) + " actionOid=" + oid(rule));

        // Duplicates are offered only where two choices share a name; showing is denied for the
        // criteria already shown, and hiding for the one not shown.
        String[] results = out.split("> ");
        assertTrue(results[1].contains("validateSelectedAction: showDuplicateChoices PERMITTED"), out);
        assertTrue(results[2].contains("validateSelectedAction: showDuplicateChoices DENIED") && results[2].contains("duplicate"), out);
        assertTrue(results[3].contains("showNCORowAction DENIED") && results[4].contains("showNCORowAction PERMITTED"), out);
        assertTrue(results[5].contains("hideNCORowAction PERMITTED") && results[6].contains("hideNCORowAction DENIED"), out);
        assertTrue(results[7].endsWith("ENABLED\n") && results[8].endsWith("HIDDEN\n"), out);
    }

    @Test
    void itemFiltersFollowTheAssignedOptionSetAndTheSettings() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Ovens"));
        OptionSet filtering = optionSet(product, "Filtering");
        // Door gets the filtering set and Rack the plain one; neither part is given a container.
        filtering.setSupportItemChoiceFiltering(true);
        PersistenceHelper.manager.save(filtering);
        OptionSet plain = optionSet(product, "Plain");
        WTPart door = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("D-1", "Door"));
        WTPart rack = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("R-1", "Rack"));
        OptionHelper.service.registerOptionSet(door.getMaster(), filtering, null);
        OptionHelper.service.registerOptionSet(rack.getMaster(), plain, null);
        // The setting is absent for the first run, set to false in the local properties only for
        // the second, and removed in finally.
        String setting = "com.lorlevik.windchill.option.enableConfigurableParts";

        // optionSetInfoPage asks about the plain set and then its master; the last line checks
        // disableConfigurableParts while the setting is still absent.
        String out = host("validate supportNonConfigurableItemChoices " + oid(door),
                "validate supportNonConfigurableItemChoices " + oid(rack),
                "validate optionSetInfoPage " + oid(plain), "validate optionSetInfoPage " + oid(plain.getMaster()),
                "validate disableConfigurableParts " + oid(product));
        WTProperties.getLocalProperties().setProperty(setting, "false");
        String off;
        try {
            off = host("validate disableConfigurableParts " + oid(product));
        } finally {
            WTProperties.getLocalProperties().remove(setting);
        }

        // Item choice support follows the set's filtering flag; the info page enables for the set
        // and hides for its master; disableConfigurableParts enables with the setting absent and
        // hides when it is false.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].contains("performFullPreValidation: [optionSetInfoPage ENABLED"), out);
        assertTrue(results[4].contains("performFullPreValidation: [optionSetInfoPage HIDDEN"), out);
        assertTrue(results[5].endsWith("ENABLED\n") && off.endsWith("HIDDEN\n"), out + off);
    }

    @Test
    void assignmentFiltersFollowTheOptionSetRegisteredOnThePart() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Grills"));
        ContainerTeamHelper.service.getContainerTeam(product).addPrincipal(Role.toRole("PRODUCT MANAGER"), SessionHelper.getPrincipal());
        OptionSet registered = optionSet(product, "Registered");
        OptionSet other = optionSet(product, "Other");
        WTPart lid = WTPart.newWTPart("L-1", "Lid");
        lid.setContainer(product);
        PersistenceHelper.manager.store(lid);
        OptionHelper.service.registerOptionSet(lid.getMaster(), registered, null);
        Option color = option(product, "Color", null);
        // The oid of the option set under test goes after this, so inheritedContext is asked once
        // for each set.
        String inProduct = " ContainerOid=" + oid(product) + " actionOid=";

        String out = host("validate hasOptionSetDelegate " + oid(lid), "validate hasOptionSetDelegate " + oid(color),
                "validate assignOptionSet " + oid(lid), "validate assignOptionSet " + oid(color),
                "validate inheritedContext " + oid(lid) + inProduct + oid(registered),
                "validate inheritedContext " + oid(lid) + inProduct + oid(other),
                "validate validateExpressionBtn " + oid(lid) + " expression_type=Advanced");

        // The part enables the first two actions and the option hides them; inheritedContext
        // enables only for the set registered on the part; validateExpressionBtn enables for the
        // part with an Advanced expression type.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
        assertTrue(results[5].endsWith("ENABLED\n") && results[6].endsWith("HIDDEN\n"), out);
        assertTrue(results[7].endsWith("ENABLED\n"), out);
    }

    @Test
    void editAndDeleteActionsAnswerForTheUsersRights() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Kettles"));
        WTUser me = (WTUser) SessionHelper.getPrincipal();
        WTUser reader = OrganizationServicesHelper.manager.getUser("Kettle reader");
        // The deny rule covers the Option type for the reader only.
        AccessControlHelper.manager.addDenyRule(reader, Option.class, AccessPermission.MODIFY);
        NavigationCriteria mine = NavigationCriteria.newNavigationCriteria();
        mine.setOwner(me);
        PersistenceHelper.manager.store(mine);
        NavigationCriteria theirs = NavigationCriteria.newNavigationCriteria();
        theirs.setOwner(reader);
        PersistenceHelper.manager.store(theirs);
        // This line runs twice: inside the first host call as the current user, and alone
        // afterwards as the reader.
        String edit = "validate createEditAccess " + oid(product) + " ContainerOid=" + oid(product) + " objectType="
                + Option.class.getName();

        String out = host("validate deleteNavCriteria " + oid(product) + " selected=" + oid(mine),
                "validate deleteNavCriteria " + oid(product) + " selected=" + oid(theirs), edit);
        // The reader becomes the session principal for the second run only, and finally puts the
        // current user back.
        SessionHelper.manager.setPrincipal(reader);
        String denied;
        try {
            denied = host(edit);
        } finally {
            SessionHelper.manager.setPrincipal(me);
        }

        // Deleting the user's own criteria asks for confirmation, while deleting the reader's is
        // denied; create and edit access enables for the user and hides for the reader.
        String[] results = out.split("> ");
        assertTrue(results[1].contains("[deleteNavCriteria PROMPT_FOR_CONFIRMATION"), out);
        assertTrue(results[2].contains("[deleteNavCriteria DENIED"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && denied.endsWith("HIDDEN\n"), out + denied);
    }

    @Test
    void optionalityActionsFollowTheOptionSetAndTheAssignmentType() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Sinks"));
        Project2 project = (Project2) PersistenceHelper.manager.store(Project2.newProject2("Sink sandbox"));
        OptionSet filtering = optionSet(product, "Filtering");
        filtering.setSupportItemChoiceFiltering(true);
        PersistenceHelper.manager.save(filtering);
        OptionSet plain = optionSet(product, "Plain");
        WTPart tap = WTPart.newWTPart("T-1", "Tap");
        tap.setContainer(product);
        PersistenceHelper.manager.store(tap);
        WTPart drain = WTPart.newWTPart("D-1", "Drain");
        drain.setContainer(product);
        PersistenceHelper.manager.store(drain);
        OptionHelper.service.registerOptionSet(tap.getMaster(), filtering, null);
        OptionHelper.service.registerOptionSet(drain.getMaster(), plain, null);
        // EXPRESSIONASSIGNMENT is set only around the second run and removed in finally.
        String setting = "com.lorlevik.windchill.option.optionAssignmentType";

        // Seven lines: assignItemOptionality for Tap in the product, Drain in the product and Tap
        // under the project; assignOptionality for Tap; editItemOptionRules for Tap, for Drain,
        // and for Tap in EDIT mode with Tap selected in the opener.
        String out = host("validate assignItemOptionality " + oid(tap) + " ContainerOid=" + oid(product),
                "validate assignItemOptionality " + oid(drain) + " ContainerOid=" + oid(product),
                "validate assignItemOptionality " + oid(tap) + " ContainerOid=" + oid(project),
                "validate assignOptionality " + oid(tap), "validate editItemOptionRules " + oid(tap),
                "validate editItemOptionRules " + oid(drain),
                "validate editItemOptionRules " + oid(tap) + " componentMode=EDIT selectedInOpener=" + oid(tap));
        WTProperties.getLocalProperties().setProperty(setting, "EXPRESSIONASSIGNMENT");
        String expressions;
        try {
            expressions = host("validate assignOptionality " + oid(tap));
        } finally {
            WTProperties.getLocalProperties().remove(setting);
        }

        // Item optionality is offered only for the filtering set's part under the product;
        // assignOptionality enables by default and hides under the expression assignment type;
        // editing item rules enables for Tap in both modes and hides for Drain.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n") && results[3].endsWith("HIDDEN\n"), out);
        assertTrue(results[4].endsWith("ENABLED\n") && expressions.endsWith("HIDDEN\n"), out + expressions);
        assertTrue(results[5].endsWith("ENABLED\n") && results[6].endsWith("HIDDEN\n") && results[7].endsWith("ENABLED\n"), out);
    }

    @Test
    void editingItemRulesOfSeveralPartsNeedsPartsOfOneFilteringOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Stoves"));
        OptionSet filtering = optionSet(product, "Filtering");
        filtering.setSupportItemChoiceFiltering(true);
        PersistenceHelper.manager.save(filtering);
        OptionSet other = optionSet(product, "Other");
        // Both sets support item choice filtering, so Hob and Knob differ only in which set is
        // registered on them.
        other.setSupportItemChoiceFiltering(true);
        PersistenceHelper.manager.save(other);
        WTPart hob = WTPart.newWTPart("H-1", "Hob");
        hob.setContainer(product);
        PersistenceHelper.manager.store(hob);
        WTPart knob = WTPart.newWTPart("K-1", "Knob");
        knob.setContainer(product);
        PersistenceHelper.manager.store(knob);
        OptionHelper.service.registerOptionSet(hob.getMaster(), filtering, null);
        OptionHelper.service.registerOptionSet(knob.getMaster(), other, null);
        Option color = option(product, "Color", null);
        String edit = "validate editMultiObjects " + oid(product) + " actionName=editMultiObjects";

        // The third line repeats selected= to pick Hob and Knob together; the last selects an
        // option instead of a part.
        String out = host(edit, edit + " selected=" + oid(hob), edit + " selected=" + oid(hob) + " selected=" + oid(knob),
                edit + " selected=" + oid(color));

        // No selection is denied, one part of a filtering set is permitted, two parts of different
        // sets are denied with "same option set", and an option is denied with "Select parts
        // only."
        String[] results = out.split("> ");
        assertTrue(results[1].contains("validateFormSubmission: editMultiObjects DENIED"), out);
        assertTrue(results[2].contains("validateFormSubmission: editMultiObjects PERMITTED"), out);
        assertTrue(results[3].contains("DENIED") && results[3].contains("same option set"), out);
        assertTrue(results[4].contains("DENIED") && results[4].contains("Select parts only."), out);
    }

    @Test
    void downloadAndChoiceCreationFollowAccessAndTheChoiceType() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Tiles"));
        Sheet locked = (Sheet) PersistenceHelper.manager.store(new Sheet());
        Sheet open = (Sheet) PersistenceHelper.manager.store(new Sheet());
        // Only the locked sheet carries a DOWNLOAD deny rule for the current principal.
        AccessControlHelper.manager.addDenyRule(SessionHelper.getPrincipal(), locked, AccessPermission.DOWNLOAD);
        Option color = option(product, "Color", null);

        String out = host("validate contentDownload " + oid(locked), "validate contentDownload " + oid(open),
                "validate createChoices " + oid(color));

        // Download is DISABLED, not hidden, for the locked sheet; createChoices on an option
        // answers PERMITTED.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("DISABLED\n") && results[2].endsWith("ENABLED\n"), out);
        assertTrue(results[3].contains("validateSelectedAction: createChoices PERMITTED"), out);
    }

    @Test
    void offersMergingOptionSetsOnConfigurableEndItemsToThePlatformStructuresGroup() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Carts"));
        // The current principal joins a group named Platform Structures before any check runs.
        OrganizationServicesHelper.manager.createGroup("Platform Structures").addMember(SessionHelper.getPrincipal());
        OptionSet optionSet = optionSet(product, "Carts");
        WTPart cart = WTPart.newWTPart("C-1", "Cart");
        cart.setContainer(product);
        PersistenceHelper.manager.store(cart);
        // Only Cart's master is made a dynamic generic end item; Wheel is registered on the same
        // set without that.
        cart.getMaster().setGenericType(GenericType.DYNAMIC);
        cart.getMaster().setEndItem(true);
        OptionHelper.service.registerOptionSet(cart.getMaster(), optionSet, null);
        WTPart wheel = WTPart.newWTPart("W-1", "Wheel");
        wheel.setContainer(product);
        PersistenceHelper.manager.store(wheel);
        OptionHelper.service.registerOptionSet(wheel.getMaster(), optionSet, null);
        // off runs with the setting absent; it is set to true only for the second run and removed
        // in finally.
        String setting = "com.lorlevik.windchill.option.optionSetMerge";

        String off = host("validate mergeOptionsSets " + oid(cart));
        WTProperties.getLocalProperties().setProperty(setting, "true");
        String out;
        try {
            out = host("validate mergeOptionsSets " + oid(cart), "validate mergeOptionsSets " + oid(wheel));
        } finally {
            WTProperties.getLocalProperties().remove(setting);
        }

        // With the setting absent Cart hides the merge action; with it true Cart enables it and
        // Wheel hides it.
        String[] results = out.split("> ");
        assertTrue(off.contains("[mergeOptionsSets HIDDEN"), off);
        assertTrue(results[1].contains("[mergeOptionsSets ENABLED") && results[2].contains("[mergeOptionsSets HIDDEN"), out);
    }

    @Test
    void offersRevertingARuleWhoseEarlierIterationWasInTheOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Ladders"));
        OptionSet optionSet = optionSet(product, "Ladders");
        ChoiceRule first = rule(product, "R-1", false);
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(first, optionSet));
        // Checking first out and back in gives next, the later iteration; only first was linked to
        // the option set.
        ChoiceRule next = (ChoiceRule) CheckOutHelper.doCheckIn(CheckOutHelper.doCheckOut(first));
        String inSet = " compContext=optionset$manage$" + oid(optionSet);

        // The single-row revert asks about next and then first; the multi-select lines also name
        // that same rule as selected.
        String out = host("validate revertChoiceRule " + oid(next) + inSet, "validate revertChoiceRule " + oid(first) + inSet,
                "validate revertChoiceRules " + oid(next) + inSet + " selected=" + oid(next),
                "validate revertChoiceRules " + oid(first) + inSet + " selected=" + oid(first));

        // The single revert enables for next and hides for first; the multi-select asks to confirm
        // a revert for next and answers with an INFO starting "None" for first.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].contains("validateSelectedMultiSelectAction: [revertChoiceRules PROMPT_FOR_CONFIRMATION [CONFIRMATION: Revert"), out);
        assertTrue(results[4].contains("validateSelectedMultiSelectAction: [revertChoiceRules DENIED [INFO: None"), out);
    }

    @Test
    void offersIndependentExpressionActionsToPlatformStructuresUsersWhereOneIsAssigned() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Scooters"));
        Option color = option(product, "Color", null);
        Choice red = choice(color, "Red");
        OptionSet optionSet = optionSet(product, "Scooters");
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        WTPart deck = WTPart.newWTPart("S-1", "Deck");
        deck.setContainer(product);
        PersistenceHelper.manager.store(deck);
        WTPart bell = WTPart.newWTPart("S-2", "Bell");
        bell.setContainer(product);
        PersistenceHelper.manager.store(bell);
        // Deck and Bell share the option set that holds Red; only Deck gets an independent
        // expression below.
        OptionHelper.service.registerOptionSet(deck.getMaster(), optionSet, null);
        OptionHelper.service.registerOptionSet(bell.getMaster(), optionSet, null);
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR("Red", "red decks");
        ExpressionHelper.service.assignIndependentExpression(deck, IAEFactory.newInstance(deck).newInstance(deck), optionSet, data);
        String lines = String.join("\n", "validate independentAssignedExpression " + oid(deck) + " expressionableOid=" + oid(deck),
                "validate independentAssignedExpression " + oid(bell) + " expressionableOid=" + oid(bell));

        // Before the setup only Deck's line is checked, and it hides; after it, Deck enables, and
        // Bell, which has no assigned expression, hides.
        String before = host(lines);
        // As in the save-as test, the property is cleared in finally, and the group membership is
        // added inside the try.
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        String after;
        try {
            OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
            after = host(lines);
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }

        String[] results = before.split("> ");
        assertTrue(results[1].endsWith("HIDDEN\n"), before);
        results = after.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), after);
    }

    @Test
    void variantAndChoiceFiltersFollowTheContextObject() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Bikes"));
        Option color = option(product, "Color", null);
        choice(color, "Red");
        PDMLinkProduct empty = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Empty bikes"));
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setContainer(product);
        PersistenceHelper.manager.store(spec);
        WTPart variant = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("V-1", "Variant"));
        // Only V-1's master is marked VARIANT; P-1's generic type is not set here.
        variant.getMaster().setGenericType(GenericType.VARIANT);
        WTPart plain = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("P-1", "Plain"));

        // Pairs: the spec then the product, the variant part then the plain part, the option with
        // a choice then the product with no options.
        String out = host("validate variantSpec " + oid(spec), "validate variantSpec " + oid(product),
                "validate primaryObjectIsVariant " + oid(variant), "validate primaryObjectIsVariant " + oid(plain),
                "validate contextHasChoices " + oid(color), "validate contextHasChoices " + oid(empty));

        // In every pair the first object enables the action and the second hides it.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
        assertTrue(results[5].endsWith("ENABLED\n") && results[6].endsWith("HIDDEN\n"), out);
    }

    @Test
    void previewAndChoiceTabsNeedChoices() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Boats"));
        Choice red = choice(option(product, "Color", null), "Red");
        OptionSet full = optionSet(product, "Full");
        // Full holds Red; Empty holds nothing.
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(full, red));
        OptionSet empty = optionSet(product, "Empty");
        WTPart hull = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("H-1", "Hull"));
        // Hull is linked to Red's master as a mappable choice; Mast gets no link.
        PersistenceHelper.manager.store(ChoiceMappableChoiceLink.newChoiceMappableChoiceLink(hull, (ChoiceMaster) red.getMaster()));
        WTPart mast = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("M-1", "Mast"));

        String out = host("validate preview " + oid(full), "validate preview " + oid(empty),
                "validate choiceMappableChoices " + oid(hull), "validate choiceMappableChoices " + oid(mast));

        // Preview and the choice tab enable only for Full and Hull, which have choices.
        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
    }

    @Test
    void variantSpecChoiceActionsNeedAnOptionSetInTheSpecsCriteria() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Kayaks"));
        OptionSet optionSet = optionSet(product, "Kayaks");
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setOptionSet(optionSet);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
        criteria.setFilters(List.of(filter));
        // criteria is replaced by what saveNavigationCriteria returns, and the configured spec
        // points to that saved copy.
        criteria = NavigationCriteriaHelper.service.saveNavigationCriteria(criteria);
        VariantSpec configured = VariantSpec.newVariantSpec();
        configured.setNavigationCriteria(criteria);
        configured.setContainer(product);
        PersistenceHelper.manager.store(configured);
        VariantSpec bare = VariantSpec.newVariantSpec();
        bare.setContainer(product);
        PersistenceHelper.manager.store(bare);

        // Configured has criteria whose ATO filter names the option set, and Bare has none; the
        // first enables the action and the second hides it.
        String out = host("validate variantSpecChoices " + oid(configured), "validate variantSpecChoices " + oid(bare));

        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
    }
}
