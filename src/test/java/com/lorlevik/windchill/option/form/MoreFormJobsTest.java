/*
 * Covers three more wizard paths through the host: editing a local enable rule and a global
 * exclude rule, saving an option's display unit overrides, and a refused rule removal from an
 * option set. Setup stores options, choices, option sets and rules directly through the services.
 * The assertions read back the rule by number, or the latest iteration of the option or option
 * set, because the wizards leave newer iterations behind. Each host transcript is split on "> ",
 * so index 1 and index 2 are the replies to the first and second commands.
 */
package com.lorlevik.windchill.option.form;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.form.ChoiceRuleWizardJobsTest.rule;
import static com.lorlevik.windchill.option.form.ChoiceRuleWizardJobsTest.selected;
import static com.lorlevik.windchill.option.form.ChoiceRuleWizardJobsTest.targets;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.choice;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.option;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.pdmlink.PDMLinkProduct;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

/** More option wizards as the host runs them: the enable and exclude rule edits; unchanged display units; a refused rule removal. */
class MoreFormJobsTest {

    @Test
    void editsALocalEnableRuleAndAGlobalExcludeRule() throws Exception {
        PDMLinkProduct product = product("Tractors");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        Choice green = choice(product, color, "Green");
        OptionSet optionSet = ChoiceRuleWizardJobsTest.optionSet(product, "Tractors", red, blue, green);
        // The enable rule is local and has Blue as its source. It is saved against the option set
        // with Red as its only target.
        ChoiceEnable enable = new ChoiceEnable();
        enable.setSourceChoice(blue);
        enable.setNumber("ENA-TR");
        enable.setLocal(true);
        enable.setContainer(product);
        WTHashSet reds = new WTHashSet();
        reds.add(red);
        // saveEnableRule returns the stored rule, which replaces the unsaved object so that its
        // oid can be used in the edit command.
        enable = ChoiceRuleHelper.service.saveEnableRule(enable, optionSet, reds);
        ChoiceConstraint exclude = new ChoiceConstraint();
        exclude.setNumber("EXC-TR");
        exclude.setContainer(product);
        WTHashSet both = new WTHashSet();
        both.add(red);
        both.add(blue);
        // The exclude rule is global: no option set is passed, and it covers Red and Blue.
        ChoiceRuleHelper.service.saveExcludeRule(exclude, null, both);
        // The enable edit's context needs the option set's latest iteration, which is read after
        // both rules are saved.
        OptionSet latest = OptionSetWizardJobsTest.latest(optionSet);

        // The context strings are $-separated. The enable edit runs in an option set manage
        // context ending in that set's oid, and the exclude edit runs in a list context ending in
        // the product's oid. The enable rule is sent Green, and the exclude rule Blue and Green.
        String out = host("action choiceEnable.editChoiceEnable oid=" + oid(enable) + " context=optionset$manage$" + oid(latest)
                + selected(color, green),
                "action choiceConstraint.editChoiceConstraint oid=" + oid(rule(ChoiceConstraint.class, "EXC-TR")) + " ContainerOid="
                        + oid(product) + " context=list$list$" + oid(product) + selected(color, blue, green));

        String[] results = out.split("> ");
        OptionSet after = OptionSetWizardJobsTest.latest(optionSet);
        // The option set is read again after the host run, because the reply must point the opener
        // at the info page of the set's newest iteration.
        assertTrue(results[1].contains("status=SUCCESS next=LOAD_OPENER_URL url=" + OptionsClientHelper.getInfoPageURL(after)), out);
        ChoiceEnable edited = rule(ChoiceEnable.class, "ENA-TR");
        assertTrue(edited.isLocal(), out);
        assertFalse(WorkInProgressHelper.isCheckedOut(edited), out);
        // Targets are replaced, not added to: Red is gone and only Green remains.
        assertEquals(Set.of("Green"), targets(edited), out);
        assertTrue(results[2].contains("status=SUCCESS"), out);
        ChoiceConstraint excluded = rule(ChoiceConstraint.class, "EXC-TR");
        // The exclude rule must still be global and must be checked in.
        assertFalse(excluded.isLocal() || WorkInProgressHelper.isCheckedOut(excluded), out);
        assertEquals(Set.of("Blue", "Green"), targets(excluded), out);
    }

    @Test
    void overridesOnlyTheDisplayUnitsThatWereChanged() throws Exception {
        PDMLinkProduct product = product("Combines");
        Option length = option(product, "Length", OptionDataType.NUMERIC);
        // The edit command is given a working copy, so the option is checked out beforehand.
        Option workingCopy = (Option) CheckOutHelper.doCheckOut(length);

        // Each override field comes with an old: field holding the previous value. SI changes from
        // m to mm while USCS stays at in, so only SI differs.
        String out = host("action option.editOption oid=" + oid(workingCopy) + " ContainerOid=" + oid(product) + " context=list"
                + " FormProcessorDelegate=" + EditOptionMeasurementSystemFormProcessorDelegate.class.getName()
                + " SI_override=mm old:SI_override=m USCS_override=in old:USCS_override=in");

        assertTrue(out.contains("status=SUCCESS"), out);
        // The overrides are stored as a JSON object keyed by measurement system, holding only the
        // changed SI entry.
        assertEquals("{\"SI\":\"mm\"}", ((Option) VersionControlHelper.getLatestIteration(length)).getOverrideDisplayUnits(), out);
    }

    @Test
    void refusesToRemoveARuleFromAnOptionSetWithACheckedOutRuleAndLeavesTheSetCheckedIn() throws Exception {
        PDMLinkProduct product = product("Balers");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = ChoiceRuleWizardJobsTest.optionSet(product, "Balers");
        // A global include rule from Red to Blue is linked to the set by hand and then checked
        // out, and the removal below must be refused because of it.
        ChoiceMapping global = OptionFormJobsTest.include(product, "INC-G", red, null, blue);
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(global, optionSet));
        CheckOutHelper.doCheckOut(global);

        String out = host("action optionmanager.removeChoiceRule oid=" + oid(optionSet) + " context=optionset$manage$" + oid(optionSet) + "$"
                + oid(global));

        // The failure message names the blocking rule by its number, INC-G.
        assertTrue(out.contains("status=FAILURE") && out.contains("INC-G"), out);
        // The set must be left checked in even though the removal failed.
        assertFalse(WorkInProgressHelper.isCheckedOut(OptionSetWizardJobsTest.latest(optionSet)), out);
    }
}
