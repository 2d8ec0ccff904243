/*
 * Runs the options manager's rule, membership, option, choice, tree, alias, duplicate-choice and
 * wizard tables through the host's command runner and checks their printed rows. Each test builds
 * a fresh product through OcmTestData and runs several table commands in one host call. It then
 * cuts the combined output into one section per command with table() and asserts on that text.
 * Rules made without an option set are expected only in the global tables, and rules made in an
 * option set only in the local ones.
 */
package com.lorlevik.windchill.option.ocm.controller;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.OcmTestData;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import wt.fc.PersistenceHelper;

/** The options manager's tables through the host example's table command. */
class OcmTablesJobsTest {

    /** The part of the output from the table command of the id up to the next command. */
    private static String table(String out, String id) {
        // Each command's section begins with the echoed command line "> table <id> ". The trailing
        // space keeps an id from also matching a longer id that starts with it.
        int start = out.indexOf("> table " + id + " ");
        assertTrue(start >= 0, out);
        // The section ends at the next echoed command, searched for after the section's start.
        // After the last command there is none, so indexOf gives -1 and the section runs to the
        // end of the output.
        int end = out.indexOf("\n> ", start + 1);
        return out.substring(start, end < 0 ? out.length() : end);
    }

    @Test
    void ruleTablesListTheContainersGlobalRulesAndTheOptionSetsLocalRules() throws Exception {
        OcmTestData d = new OcmTestData("Rules");
        OptionSet os = d.optionSet("Rules set", false);
        // Each rule kind gets one product rule (suffix -G, option set null) and one rule in os
        // (suffix -L). Include and enable take the option set third, while exclude and conditional
        // take it second.
        d.include("INC-G", "Red", null, "Small");
        d.include("INC-L", "Blue", os, "Large");
        d.enable("EN-G", "Red", null, "Large");
        d.exclude("EX-L", os, "Blue", "Small");
        d.conditional("CR-G", null, "Red", "Small");
        d.conditional("CR-L", os, "Blue", "Large");
        // p asks about the product and s about the option set. Both name the product as container.
        String p = " oid=" + oid(d.product) + " ContainerOid=" + oid(d.product);
        String s = " oid=" + oid(os) + " ContainerOid=" + oid(d.product);
        // All nine commands run in one host call, so a single output holds every section, each one
        // opened by its echoed command.
        String out = host("table ocm.globalMapping" + p, "table ocm.localMapping" + s, "table ocm.globalEnableRule" + p,
                "table ocm.localEnableRule" + s, "table ocm.globalConstraint" + p, "table ocm.localConstraint" + s,
                "table ocm.mvc.globalChoiceRule" + p, "table ocm.mvc.localChoiceRule" + s,
                "table optionmanager.mvc.mappingstable" + s);

        String globalMapping = table(out, "ocm.globalMapping");
        assertTrue(globalMapping.contains("'Include Rules'\n"), globalMapping);
        assertTrue(globalMapping.contains("number = INC-G\n") && !globalMapping.contains("INC-L"), globalMapping);
        // The rule definition is printed from the option and choice names as "Option: Choice -->
        // Option: Choice". INC-G gives "Color: Red --> Size: Small".
        assertTrue(globalMapping.contains("atoRuleDefinition = Color: Red --> Size: Small\n"), globalMapping);
        String localMapping = table(out, "ocm.localMapping");
        assertTrue(localMapping.contains("number = INC-L\n") && !localMapping.contains("INC-G"), localMapping);
        assertTrue(localMapping.contains("'Local Include Rules'\n"), localMapping);
        assertTrue(table(out, "ocm.globalEnableRule").contains("atoRuleDefinition = Color: Red --> Size: Large\n"), out);
        // No " row " text means an empty table. The local enable table has no rule because EN-G is
        // global, and the global constraint table has none because EX-L is local.
        assertFalse(table(out, "ocm.localEnableRule").contains(" row "), out);
        assertFalse(table(out, "ocm.globalConstraint").contains(" row "), out);
        // Constraints join their two terms with "; " rather than an arrow.
        assertTrue(table(out, "ocm.localConstraint").contains("atoRuleDefinition = Color: Blue; Size: Small\n"), out);
        // Conditional rules are printed as "IF choice THEN Select: choice", using choice names
        // only.
        assertTrue(table(out, "ocm.mvc.globalChoiceRule").contains("atoRuleDefinition = IF Red THEN Select: Small\n"), out);
        String localRules = table(out, "ocm.mvc.localChoiceRule");
        assertTrue(localRules.contains("'Local Conditional Rules'") && localRules.contains("number = CR-L\n")
                && !localRules.contains("CR-G"), localRules);
        // the config-only mappings table nests the global and the local mapping tables
        String both = table(out, "optionmanager.mvc.mappingstable");
        // The mappings table prints each nested builder on an indented line with its class name.
        // INC-L shows that the local part is filled too.
        assertTrue(both.contains("  com.lorlevik.windchill.option.ocm.controller.GlobalMappingTableBuilder: ")
                && both.contains("  com.lorlevik.windchill.option.ocm.controller.LocalMappingTableBuilder: ")
                && both.contains("number = INC-L\n"), both);
    }

    @Test
    void membershipTablesSplitCandidateRulesFromIgnoredOnes() throws Exception {
        OcmTestData d = new OcmTestData("Members");
        OptionSet os = d.optionSet("Members set", true);
        d.include("INC-1", "Red", null, "Small");
        d.enable("EN-1", "Red", null, "Large");
        // EX-1 is kept so that it can be marked ignored below, and EX-2 stays a candidate.
        ChoiceRule exclude = d.exclude("EX-1", null, "Red", "Small");
        ChoiceRule other = d.exclude("EX-2", null, "Blue", "Large");
        d.conditional("CR-1", null, "Red", "Small");
        // The ignore action is asked on the option set's manage page, whose context embeds the
        // set's oid, with EX-1 as the selected row.
        host("action choiceRule.ignoreCandidateChoiceRule oid=" + oid(os) + " context=optionset$manage$" + oid(os)
                + " selected=" + oid(exclude));
        // The tables are then asked about the checked-in version, so s uses saved's oid and not
        // os's.
        OptionSet saved = (OptionSet) CheckOutHelper.doCheckIn(os);
        String s = " oid=" + oid(saved) + " ContainerOid=" + oid(d.product);
        String out = host("table optionmanager.mvc.ManageExplicitConstraintsTable" + s,
                "table optionmanager.mvc.manageMappingsMembershipTable" + s,
                "table optionmanager.mvc.manageEnablesMembershipTable" + s,
                "table optionmanager.mvc.manageConditionalRuleMembershipTable" + s);

        String constraints = table(out, "optionmanager.mvc.ManageExplicitConstraintsTable");
        // The ignored builder's header splits the section: candidate rows come before it and
        // ignored rows after it, so it must be present (greater than 0).
        int ignored = constraints.indexOf("IgnoredConstraintsTableBuilder: ");
        assertTrue(ignored > 0, constraints);
        // EX-2, which is still a candidate, prints above the ignored header, and EX-1, which was
        // ignored, prints below it.
        assertTrue(constraints.indexOf("number = EX-2") < ignored && constraints.indexOf("number = EX-1") > ignored, constraints);
        assertTrue(constraints.contains("choiceRuleStatus = Add [ADD] (read only)"), constraints);
        // The text just before the next command must be a lone row 1 named after the option set.
        assertTrue(constraints.endsWith("row 1\n    name = Members set"), constraints);
        assertTrue(table(out, "optionmanager.mvc.manageMappingsMembershipTable").contains("number = INC-1\n"), out);
        assertTrue(table(out, "optionmanager.mvc.manageEnablesMembershipTable").contains("number = EN-1\n"), out);
        assertTrue(table(out, "optionmanager.mvc.manageConditionalRuleMembershipTable").contains("number = CR-1\n"), out);
    }

    @Test
    void optionChoiceTreeAndAliasTablesOfTheOptionsManager() throws Exception {
        OcmTestData d = new OcmTestData("Manager");
        OptionSet os = d.optionSet("Manager set", false);
        // The alias Reddish stands for the expression "Red" and is saved in the product's
        // container.
        d.alias("Reddish", "Red");
        String c = " ContainerOid=" + oid(d.product);
        String option = " optionType=WCTYPE|com.lorlevik.windchill.option.model.Option";
        // Three option tables (product, the Exterior group, the option set) carry a context that
        // names the page object between "ocm$optionmanager$" and "$". They are followed by the
        // choice, tree and alias tables.
        String out = host(
                "table optionmanager.mvc.optiontable oid=" + oid(d.product) + c + " context=ocm$optionmanager$" + oid(d.product) + "$" + option,
                "table optionmanager.mvc.optiontable oid=" + oid(d.exterior) + c + " context=ocm$optionmanager$" + oid(d.product) + "$" + option,
                "table optionmanager.mvc.optiontable oid=" + oid(os) + c + " context=ocm$optionmanager$" + oid(os) + "$" + option,
                "table optionmanager.mvc.choicetable oid=" + oid(d.options.get("Color")) + c + " context=ocm$optionmanager$" + oid(d.product) + "$",
                "table optionmanager.mvc.treetable oid=" + oid(os) + c + option,
                "table optionmanager.mvc.expressionaliastable oid=" + oid(d.product) + c);

        // Index 0 holds the text before the first option table command. Indices 1, 2 and 3 start
        // at the product's, the group's and the option set's commands, in the order they were run.
        String[] optionTables = out.split("> table optionmanager.mvc.optiontable ");
        // the container's and the option set's tables hold the options of no group; the group's its own
        assertTrue(optionTables[1].contains("name = Size\n") && !optionTables[1].contains("name = Color\n"), out);
        // Size's choices are joined into one cell, separated by ", ", as "Large, Small".
        assertTrue(optionTables[1].contains("choicesAsString = Large, Small\n"), out);
        assertTrue(optionTables[2].contains("name = Color\n") && !optionTables[2].contains("name = Size\n"), out);
        assertTrue(optionTables[3].contains("name = Size\n") && !optionTables[3].contains("name = Color\n"), out);
        String choices = table(out, "optionmanager.mvc.choicetable");
        // Color's choice table lists the choice numbers BLUE and RED. SMALL, a choice of Size,
        // must not appear.
        assertTrue(choices.contains("number = BLUE\n") && choices.contains("number = RED\n") && !choices.contains("SMALL"), choices);
        String tree = table(out, "optionmanager.mvc.treetable");
        // The tree shows the option set's row titled by its name, with the option set icon and
        // type label before the name.
        assertTrue(tree.contains("'Manager set'\n") && tree.contains("ocmobjectname = icon(wtcore/images/optionset.gif, Option Set) Manager set"),
                tree);
        String aliases = table(out, "optionmanager.mvc.expressionaliastable");
        assertTrue(aliases.contains("name = Reddish\n") && aliases.contains("expression = Red\n"), aliases);
    }

    @Test
    void duplicateChoicesAreChoiceNamesInMoreThanOneOption() throws Exception {
        OcmTestData d = new OcmTestData("Duplicates");
        // Roof repeats the choice name Red from Color and adds Black, so Red is the only name
        // shared by two options.
        d.option("Roof", null, "Red", "Black");
        String out = host("table choice.mvc.showDuplicates oid=" + oid(d.product) + " ContainerOid=" + oid(d.product));
        // The check for exactly one row matches the single duplicate Red.
        assertTrue(out.contains("row 1\n    dupChoiceName = Red\n") && !out.contains("row 2"), out);
        // The order of the option names in the list is not fixed, so either order passes.
        assertTrue(out.contains("optionNameList = Color, Roof") || out.contains("optionNameList = Roof, Color"), out);
    }

    @Test
    void createRenameAndEditWizardSteps() throws Exception {
        OcmTestData d = new OcmTestData("Wizards");
        OptionSet os = d.optionSet("Wizards set", false);
        ExpressionAlias alias = d.alias("Bluish", "Blue");
        // Length is made numeric and stored, so its create-choice table below switches to the
        // numeric form.
        Option length = d.option("Length", null);
        length.setOptionDataType(OptionDataType.NUMERIC);
        PersistenceHelper.manager.modify(length);
        String c = " ContainerOid=" + oid(d.product);
        String p = " oid=" + oid(d.product) + c;
        String color = " oid=" + oid(d.options.get("Color")) + c;
        // Twelve commands run in one call. The three editAttributesWizStep commands differ only in
        // their oid: the Red choice, Color, and the Exterior group.
        String out = host("table option.mvc.createOptionStep" + p, "table option.mvc.createNumericOptiontable" + p,
                "table option.mvc.createChoiceStep" + color, "table group.mvc.createGroup" + p,
                "table option.mvc.createChoicetable oid=" + oid(length) + c,
                "table choice.mvc.renameChoice oid=" + oid(d.choices.get("Red")) + c, "table option.mvc.renameOption" + color,
                "table optionSet.mvc.renameOptionSet oid=" + oid(os) + c,
                "table expressionAlias.mvc.renameExpressionAlias oid=" + oid(alias) + c,
                "table editAttributesWizStep oid=" + oid(d.choices.get("Red")) + c, "table editAttributesWizStep" + color,
                "table editAttributesWizStep oid=" + oid(d.exterior) + c);

        // the create steps: five blank rows to fill in, under the wizard's container or option
        String createOption = table(out, "option.mvc.createOptionStep");
        // The create step's rows carry the wizard's container name (Wizards) and the type Option;
        // "row 5" shows that all five blank rows are there.
        assertTrue(createOption.contains("CreateOptionTableBuilder: JcaTableConfig option.mvc.createOptiontable 'Options'\n")
                && createOption.contains("    row 5\n") && createOption.contains("name = Wizards\n    _type = Option"), createOption);
        // The numeric option table offers a qomAttr column whose allowed values are printed in
        // brackets.
        assertTrue(table(out, "option.mvc.createNumericOptiontable").contains("qomAttr = [Area|Length|Mass|Temperature|Time]\n"), out);
        String createChoice = table(out, "option.mvc.createChoiceStep");
        assertTrue(createChoice.contains("CreateChoiceTableBuilder: JcaTableConfig option.mvc.createChoicetable 'Choices'\n")
                && createChoice.contains("name = Color\n    _type = Choice"), createChoice);
        // a numeric option's choices take a value
        String numeric = table(out, "option.mvc.createChoicetable");
        // Although createChoicetable was asked for, Length's numeric type makes the builder answer
        // with the createNumericChoicetable config.
        assertTrue(numeric.contains("JcaTableConfig option.mvc.createNumericChoicetable 'Choices'\n")
                && numeric.contains("column numericDisplayValue '*"), numeric);
        assertTrue(table(out, "group.mvc.createGroup").contains("column nameAttr '*Name' CreateRowsDataUtility\n"), out);
        // the rename steps: the name in edit mode, the context read-only
        assertTrue(table(out, "choice.mvc.renameChoice").contains("JcaAttributesTableConfig editChoice.renameAttributes 'Attributes'\n"), out);
        assertTrue(table(out, "option.mvc.renameOption").contains("JcaAttributesTableConfig editOption.renameAttributes "), out);
        assertTrue(table(out, "optionSet.mvc.renameOptionSet").contains("JcaAttributesTableConfig editOptionSet.renameAttributes "), out);
        assertTrue(table(out, "expressionAlias.mvc.renameExpressionAlias").contains("containerName = Wizards\n"), out);
        assertTrue(table(out, "expressionAlias.mvc.renameExpressionAlias").contains("name = [Bluish]"), out);
        // the edit steps of the model's types, chosen by the object's type
        String[] edits = out.split("> table editAttributesWizStep ");
        assertTrue(edits[1].contains("EditChoiceAttributesTableBuilder: ") && edits[1].contains("RED"), out);
        assertTrue(edits[2].contains("EditOptionAttributesTableBuilder: ") && edits[2].contains("column qom 'Quantity of Measure'"), out);
        assertTrue(edits[3].contains("GroupEditAttributesTableBuilder: ") && edits[3].contains("Wizards"), out);
    }
}
