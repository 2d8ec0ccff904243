/*
 * Runs the option wizards' panel and step commands through the host against a fresh set of option
 * data and checks the builder names, panel configs and field values printed. Rule tests compare a
 * create call with an edit call. The create call is keyed by a choice or option set with
 * mode=create, and the edit call by the stored rule. Both must show the same source choice, but
 * only the edit fills in the rule number. Two tests set a system property around their host calls
 * and clear it in a finally block, so the setting cannot reach other tests even when a call
 * throws.
 */
package com.lorlevik.windchill.option.mvc.builders;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;

/** The option wizards' panels and steps, each found by its component id as the host finds it. */
class OptionWizardPanelsJobsTest {

    /**
     * Template for the choice panel a rule wizard prints, where %s is the choice name. The text
     * starts in the middle of a class name: prefixing Choice gives ChoicePropertyPanelBuilder, and
     * prefixing ChoiceForEnable gives ChoiceForEnablePropertyPanelBuilder.
     */
    private static final String CHOICE_PANEL = "PropertyPanelBuilder: JcaAttributePanelConfig null\n"
            + "    column choiceOption 'Option' ChoiceDataUtility\n    column choiceName 'Choice' ChoiceDataUtility\n    row 1\n"
            + "      choiceOption = Color\n      choiceName = %s\n";

    @Test
    void buildsTheIncludeRulePanelsForANewAndAnExistingRule() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // Create starts from the source choice Red. Edit starts from the stored include and uses
        // source=sourceChoice to name the role that holds the fixed choice.
        String create = host("table choiceMapping.mvc.createEdit oid=" + oid(data.red) + " mode=create");
        String edit = host("table choiceMapping.mvc.createEdit oid=" + oid(data.include) + " source=sourceChoice");

        // Both calls must print the multi-component config: first the choice panel showing Color
        // and Red, then the mapping property panel.
        for (String out : new String[] { create, edit }) {
            assertTrue(out.contains("CreateEditChoiceMappingBuilder: MultiComponentConfig null\n  com.lorlevik.windchill.option.mvc."
                    + "builders.Choice" + String.format(CHOICE_PANEL, "Red") + "  com.lorlevik.windchill.option.mvc.builders."
                    + "MappingPropertyPanelBuilder"), out);
        }
        // The new rule has an empty number, while the edited one shows INC-1; the description
        // stays an empty list in both.
        assertTrue(create.endsWith("    row 1\n      number = \n      description = []\n"), create);
        assertTrue(edit.endsWith("    row 1\n      number = INC-1\n      description = []\n"), edit);
    }

    @Test
    void buildsTheEnableRulePanelsForANewAndAnExistingRule() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // Blue is the enable rule's source, so both panels must show Blue.
        String create = host("table choiceEnable.mvc.createEdit oid=" + oid(data.blue) + " mode=create");
        String edit = host("table choiceEnable.mvc.createEdit oid=" + oid(data.enable) + " source=sourceChoice");

        for (String out : new String[] { create, edit }) {
            assertTrue(out.contains("ChoiceForEnable" + String.format(CHOICE_PANEL, "Blue")
                    + "  com.lorlevik.windchill.option.mvc.builders.EnablePropertyPanelBuilder"), out);
        }
        assertTrue(create.endsWith("    row 1\n      number = \n      description = []\n"), create);
        assertTrue(edit.endsWith("    row 1\n      number = EN-1\n      description = []\n"), edit);
    }

    @Test
    void buildsTheExcludeRulePanelForANewAndAnExistingRule() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // An exclude rule has no source choice, so create starts from the option set and edit
        // needs no source parameter.
        String create = host("table choiceConstraint.mvc.createEdit oid=" + oid(data.optionSet) + " mode=create");
        String edit = host("table choiceConstraint.mvc.createEdit oid=" + oid(data.exclude));

        // Exclude rules get a single attribute panel rather than a multi-component config.
        for (String out : new String[] { create, edit }) {
            assertTrue(out.contains("CreateEditChoiceConstraintBuilder: JcaAttributePanelConfig choiceConstraintPropertyPanel\n"
                    + "  column number 'Number' "), out);
        }
        assertTrue(create.endsWith("  row 1\n    number = \n    description = []\n"), create);
        assertTrue(edit.endsWith("  row 1\n    number = EX-1\n    description = []\n"), edit);
    }

    @Test
    void buildsTheOptionSetAttributePanels() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // Turning on exclusion support and saving the change lets the panels show that they read
        // stored values: this flag is true while the other flags stay false.
        data.optionSet.setSupportExclusionOptionChoices(true);
        PersistenceHelper.manager.modify(data.optionSet);
        String set = " oid=" + oid(data.optionSet);
        // The property is set only for the four calls below; the attributes table call after the
        // finally block runs without it.
        System.setProperty("wt.platformstructures.installed", "true");
        String create;
        String edit;
        String saveAs;
        String primary;
        try {
            create = host("table optionSet.attributes componentMode=CREATE" + set);
            edit = host("table optionSet.attributes componentMode=EDIT" + set);
            saveAs = host("table optionSet.mvc.saveasOptionSet" + set);
            primary = host("table primaryAttributes" + set);
        } finally {
            System.clearProperty("wt.platformstructures.installed");
        }
        String table = host("table optionSet.mvc.attributes" + set);

        // The local-rules field prints differently on each panel: [false] on create, plain false
        // on edit and primary, and [] on save as.
        String localRules = "\n    manageLocalRuleChangesIndependently = ";
        assertTrue(create.contains("CreateEditOptionSetAttributesPanelBuilder: JcaAttributePanelConfig null\n"), create);
        assertTrue(create.contains("\n    name = [Mowers]\n    supportEffectivityOnOptionChoices = [false]\n"
                + "    supportExclusionOptionChoices = [true]\n"), create);
        // The create panel must end with a hidden field naming the form processor delegate for
        // independent local rules.
        assertTrue(create.contains(localRules + "[false]") && create.endsWith(" hidden{FormProcessorDelegate="
                + "com.lorlevik.windchill.option.form.IndependentLocalRulesAttrFormDelegate}\n"), create);
        assertTrue(edit.contains("\n    name = [Mowers]\n") && edit.endsWith(localRules + "false\n"), edit);
        // Save as starts with an empty name, description and life cycle, but carries exclusion
        // support over as true.
        assertTrue(saveAs.endsWith("  row 1\n    name = []\n    description = []\n    state.lifeCycleId = []\n"
                + "    supportExclusionOptionChoices = [true]\n    supportItemChoiceFiltering = [false]\n"
                + "    supportEffectivityOnOptionChoices = [false]\n    useExplicitChoiceRuleMembership = [false]" + localRules
                + "[]\n"), saveAs);
        assertTrue(primary.contains("OptionSetPrimaryAttributesBuilder: JcaAttributePanelConfig null\n"), primary);
        assertTrue(primary.contains("\n    supportExclusionOptionChoices = true\n") && primary.endsWith(localRules + "false\n"),
                primary);
        // The table form labels each column: name keeps its plain key, exclusion support shows its
        // display label, and the life cycle state is read as In Work.
        assertTrue(table.contains("OptionSetAttributesTableBuilder: JcaAttributesTableConfig optionSetAttributesTable 'Attributes'\n"
                + "  column name 'name' "), table);
        assertTrue(table.contains("  column supportExclusionOptionChoices 'Allow Assignment of Exclude Choices' "), table);
        assertTrue(table.contains("    name = Mowers\n") && table.contains("    supportExclusionOptionChoices = true\n")
                && table.contains("    lifeCycleState = In Work\n"), table);
    }

    @Test
    void buildsTheEditAttributesStepsOfOptionSetsRulesAndAliases() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // One component id serves all three object types; the builder is picked by the type of the
        // object the oid names.
        String optionSet = host("table editAttributesWizStep oid=" + oid(data.optionSet));
        String rule = host("table editAttributesWizStep oid=" + oid(data.include));
        String alias = host("table editAttributesWizStep oid=" + oid(data.alias));

        String container = "  column containerName 'Context' ";
        assertTrue(optionSet.contains("EditOptionSetAttributesBuilder: MultiComponentConfig null\n  column name 'name' "), optionSet);
        assertTrue(optionSet.contains(container), optionSet);
        // For an option set the name appears twice: once as a bracketed edit field and once as
        // plain text after the type label.
        assertTrue(optionSet.endsWith("    name = [Mowers]\n    containerName = Mowers\n    SCA|displayType = Option Set\n"
                + "    name = Mowers\n"), optionSet);
        assertTrue(rule.contains("EditChoiceRuleAttributesBuilder: MultiComponentConfig null\n" + container), rule);
        // Rules and aliases end with their number, and the alias is followed by its name as well.
        assertTrue(rule.endsWith("    containerName = Mowers\n    SCA|displayType = Choice Mapping\n    number = INC-1\n"), rule);
        assertTrue(alias.contains("EditExpressionAliasAttributesBuilder: MultiComponentConfig null\n" + container), alias);
        assertTrue(alias.endsWith("    containerName = Mowers\n    SCA|displayType = Expression Alias\n    number = AL-1\n"
                + "    name = Reds\n"), alias);
    }

    @Test
    void buildsTheIndependentExpressionPanelsOnlyWhenTheyAreEnabled() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // All three commands go into one host run: the panel of the stored assigned expression,
        // the attribute panel for the product, and the attribute panel for the part.
        String[] commands = { "table iae.attributes.panel oid=" + oid(data.assigned),
                "table iae.attributes oid=" + oid(data.product), "table iae.attributes oid=" + oid(data.part) };
        // This first run happens with the setting absent.
        String off = host(commands);
        String setting = "com.lorlevik.windchill.option.independentAssignedExpressions";
        System.setProperty(setting, "true");
        String on;
        try {
            on = host(commands);
        } finally {
            System.clearProperty(setting);
        }

        // With the setting off, no panel prints any column.
        assertFalse(off.contains("column"), off);
        assertTrue(on.contains("IndependentExpressionAttributePanel: JcaAttributePanelConfig null\n"), on);
        // The assigned expression is named after the part's display identity, which includes its
        // version and iteration A.1.
        assertTrue(on.contains("    containerName = [Mowers]\n") && on.contains("    name = [WTPart - P-1, Part P-1, A.1]\n"), on);
        // a new expression is named; the part's own is not
        assertTrue(on.contains("IndependentExpressionNamePanel: JcaAttributePanelConfig attributePanel\n  column name 'name' "), on);
        // The product's command gives a name panel with one empty name field.
        assertTrue(on.contains("\n  row 1\n    name = []\n"), on);
        // The part's command ends with a name panel whose config is null and whose single row is
        // an unsaved assigned expression without any column.
        assertTrue(on.endsWith("IndependentExpressionNamePanel: JcaAttributePanelConfig null\n"
                + "  row 1: com.lorlevik.windchill.option.model.IndependentAssignedExpression:(new)\n"), on);
    }
}
