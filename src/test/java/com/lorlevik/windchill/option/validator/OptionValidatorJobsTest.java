/*
 * Checks the option validators and filters as the host example's validate command reports them, so
 * each verdict appears in text output. Each test stores its own product and the options, option
 * sets, choice rules or links it needs, runs one host call with several commands, and asserts on
 * the output. For a test that splits the output on "> ", segment i holds the answer to the i-th
 * command and segment 0 whatever comes before the first one. Tests that change a system property
 * clear it in a finally block, so later tests see the default.
 */
package com.lorlevik.windchill.option.validator;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import org.junit.jupiter.api.Test;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.org.OrganizationServicesHelper;
import wt.pdmlink.PDMLinkProduct;
import wt.session.SessionHelper;

/** The option validators and filters as the host runs them: through the host example's validate command. */
class OptionValidatorJobsTest {

    /**
     * Stores an option in the given product whose number is the upper-cased name, so "Color" gets
     * "COLOR". A null type leaves the data type unset, which is how tests build an option without
     * a type. The object returned by store is the one returned, so later oid calls use the
     * persisted object.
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

    @Test
    void hidesNumericOptionActionsFromOtherUsers() throws Exception {
        // Each test stores a product under its own name and creates its objects in it.
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Drills"));
        Option color = option(product, "Color", null);
        Option length = option(product, "Length", OptionDataType.NUMERIC);

        // The host takes one command per argument, and both answers come back in one output
        // string.
        String out = host("validate editNumericOption " + oid(color), "validate editNumericOption " + oid(length));

        // Counts the verdicts: n occurrences split into n+1 pieces, and the -1 limit keeps a
        // trailing empty piece. For "a X b X" the split gives ["a ", " b ", ""], and 3 - 1 = 2.
        assertEquals(2, out.split("preValidateAction: ", -1).length - 1, out);
        // The untyped option gets ENABLED and the numeric one HIDDEN, each verdict right after its
        // oid.
        assertTrue(out.contains(oid(color) + "\npreValidateAction: ENABLED\n"), out);
        assertTrue(out.contains(oid(length) + "\npreValidateAction: HIDDEN\n"), out);
    }

    @Test
    void enablesOptionSetActionsOnlyInAnOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Saws"));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Saws");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);

        // The same action is validated on an option set and then on a product, which is not an
        // option set.
        String out = host("validate optionSetContext " + oid(optionSet), "validate optionSetContext " + oid(product));

        assertTrue(out.contains(oid(optionSet) + "\npreValidateAction: ENABLED\n"), out);
        assertTrue(out.contains(oid(product) + "\npreValidateAction: HIDDEN\n"), out);
    }

    @Test
    void refusesAChoiceRowWithoutAName() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Lathes"));
        Option color = option(product, "Color", OptionDataType.STRING);

        // Both rows carry number C-1. The first has an empty name after "row1_col_name=", and the
        // second is named Red.
        String out = host("validate createChoice " + oid(color) + " row1_col_number=C-1 row1_col_name=",
                "validate createChoice " + oid(color) + " row1_col_number=C-1 row1_col_name=Red");

        String[] results = out.split("> ");
        // The nameless row is DENIED and its message names the row by its number, C-1. The named
        // row is PERMITTED.
        assertTrue(results[1].contains("DENIED") && results[1].contains("C-1"), out);
        assertTrue(results[2].contains("PERMITTED"), out);
    }

    @Test
    void checkoutFiltersFollowTheCheckoutOfTheContextObject() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Vices"));
        Option color = option(product, "Color", null);
        Option size = option(product, "Size", null);
        // Each filter key is run on the checked-out option (color) and then on one never checked
        // out (size), giving answers 2 to 7.
        String[] keys = { "hideForCheckedout", "enableForCheckedOut", "hideForUncheckedout" };
        // The checkout is the first command, so its answer is segment 1 and the validations start
        // at segment 2.
        StringBuilder lines = new StringBuilder("checkout oid=" + oid(color) + "\n");
        for (String key : keys) {
            lines.append("validate ").append(key).append(' ').append(oid(color)).append('\n');
            lines.append("validate ").append(key).append(' ').append(oid(size)).append('\n');
        }
        // another user sees the object checked out to its owner only as a site administrator
        String other = "validate hideForUncheckedout " + oid(color);
        // Commands 8 to 12: sign in Vicer, validate, make Vicer a site administrator, validate
        // again, then sign the administrator back in. Only the answers of commands 9 and 11 are
        // asserted.
        lines.append(String.join("\n", "user name=Vicer signIn=true", other, "user name=Vicer siteAdmin=true signIn=true", other,
                "user name=" + SessionHelper.ADMINISTRATOR + " signIn=true"));

        String out = host(lines.toString());

        String[] results = out.split("> ");
        // hideForCheckedout hides the checked-out color (2) and enables size (3).
        assertTrue(results[2].endsWith("HIDDEN\n") && results[3].endsWith("ENABLED\n"), out);
        // enableForCheckedOut answers ENABLED for both color (4) and size (5).
        assertTrue(results[4].endsWith("ENABLED\n") && results[5].endsWith("ENABLED\n"), out);
        // hideForUncheckedout enables the checked-out color (6) and hides size (7).
        assertTrue(results[6].endsWith("ENABLED\n") && results[7].endsWith("HIDDEN\n"), out);
        // As plain Vicer the color gets HIDDEN (9); once Vicer is a site administrator it gets
        // ENABLED (11).
        assertTrue(results[9].endsWith("HIDDEN\n") && results[11].endsWith("ENABLED\n"), out);
    }

    @Test
    void hidesGlobalRuleActionsOnLocalRulesAndNonLatestIterations() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Jigs"));
        ChoiceRule local = ChoiceRule.newChoiceRule();
        local.setNumber("R-1");
        // Marks the rule local, which globalRuleContext must hide; the option in answer 2 is its
        // ENABLED counterpart.
        local.setLocal(true);
        local.setContainer(product);
        PersistenceHelper.manager.store(local);
        Option color = option(product, "Color", null);
        // Checking the option out and back in yields a newer iteration (next), which leaves color
        // as a non-latest iteration.
        Option next = (Option) CheckOutHelper.doCheckIn(CheckOutHelper.doCheckOut(color));

        String out = host("validate globalRuleContext " + oid(local), "validate globalRuleContext " + oid(color),
                "validate nonLatestIteration " + oid(color), "validate nonLatestIteration " + oid(next));

        String[] results = out.split("> ");
        // globalRuleContext hides the local rule (1) and enables the option (2).
        // nonLatestIteration hides the old color iteration (3) and enables next (4).
        assertTrue(results[1].endsWith("HIDDEN\n") && results[2].endsWith("ENABLED\n"), out);
        assertTrue(results[3].endsWith("HIDDEN\n") && results[4].endsWith("ENABLED\n"), out);
    }

    @Test
    void contextFiltersTellTheOptionPoolFromAnOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Forges"));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Forges");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        Option color = option(product, "Color", null);

        // The context parameter has the form component$name$oid. The last two commands differ only
        // in whether it points at the option set or at the product's option list.
        String out = host("validate optionPoolContext " + oid(product), "validate optionPoolContext " + oid(optionSet),
                "validate hideForOptionSetContext " + oid(product), "validate hideForOptionSetContext " + oid(optionSet),
                "validate optionSetLocalRuleContext " + oid(color) + " context=optionset$manage$" + oid(optionSet),
                "validate optionSetLocalRuleContext " + oid(color) + " context=list$options$" + oid(product));

        String[] results = out.split("> ");
        // optionPoolContext and hideForOptionSetContext both enable on the product (1, 3) and hide
        // on the option set (2, 4).
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
        // optionSetLocalRuleContext hides under the option set context (5) and enables under the
        // product's option list (6).
        assertTrue(results[5].endsWith("HIDDEN\n") && results[6].endsWith("ENABLED\n"), out);
    }

    @Test
    void showsPlatformStructuresActionsToItsUsersOnly() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Kilns"));
        // Runs before the property is set and before the group exists, so the expected answer is
        // HIDDEN.
        String before = host("validate platformStructuresUser " + oid(product));
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        String after;
        try {
            // Creates the users group and adds the current session principal, the user the host
            // runs the next validate under. The group is not removed afterwards; only the property
            // is cleared.
            OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP).addMember(SessionHelper.getPrincipal());
            after = host("validate platformStructuresUser " + oid(product));
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }

        assertTrue(before.endsWith("preValidateAction: HIDDEN\n"), before);
        assertTrue(after.endsWith("preValidateAction: ENABLED\n"), after);
    }

    @Test
    void columnValidatorsShowEffectivityAndNumericColumnsWhereTheyApply() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Anvils"));
        OptionSet dated = new OptionSet();
        dated.setName("Dated");
        dated.setContainer(product);
        // Only this option set supports effectivity on choices; plain keeps the default.
        dated.setSupportEffectivityOnOptionChoices(true);
        PersistenceHelper.manager.store(dated);
        OptionSet plain = new OptionSet();
        plain.setName("Plain");
        plain.setContainer(product);
        PersistenceHelper.manager.store(plain);
        Option color = option(product, "Color", OptionDataType.STRING);
        Option length = option(product, "Length", OptionDataType.NUMERIC);

        // The date columns are validated under an option set context: choiceStartDate under the
        // dated set, optionEndDate under the plain one.
        String out = host("validate choiceStartDate " + oid(color) + " context=optionset$manage$" + oid(dated),
                "validate optionEndDate " + oid(color) + " context=optionset$manage$" + oid(plain),
                "validate numericAttributes " + oid(color), "validate numericAttributes " + oid(length));

        String[] results = out.split("> ");
        // choiceStartDate is ENABLED in the dated set and optionEndDate is HIDDEN in the plain
        // one. numericAttributes hides for the STRING option (3) and enables for the NUMERIC one
        // (4).
        assertTrue(results[1].contains("choiceStartDate ENABLED") && results[2].contains("optionEndDate HIDDEN"), out);
        assertTrue(results[3].contains("HIDDEN") && results[4].contains("ENABLED"), out);
    }

    @Test
    void offersGroupsInTheOptionManagerAndEffectivityInDatedOptionSets() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Hinges"));
        OptionSet dated = new OptionSet();
        dated.setName("Dated");
        dated.setContainer(product);
        dated.setSupportEffectivityOnOptionChoices(true);
        PersistenceHelper.manager.store(dated);
        OptionSet plain = new OptionSet();
        plain.setName("Plain");
        plain.setContainer(product);
        PersistenceHelper.manager.store(plain);

        // createGroup differs only by tableID: the option manager tree table is expected ENABLED
        // and the option set list HIDDEN.
        String out = host("validate createGroup " + oid(product) + " tableID=optionmanager.mvc.treetable",
                "validate createGroup " + oid(product) + " tableID=optionset.mvc.listOptionSets",
                "validate setChoiceEffectivity " + oid(dated), "validate setChoiceEffectivity " + oid(plain));

        String[] results = out.split("> ");
        assertTrue(results[1].endsWith("ENABLED\n") && results[2].endsWith("HIDDEN\n"), out);
        assertTrue(results[3].endsWith("ENABLED\n") && results[4].endsWith("HIDDEN\n"), out);
    }

    @Test
    void offersOptionSetEditsOnTheLatestIterationOnly() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Rivets"));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Rivets");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        // After check-out and check-in, next is the latest iteration and optionSet the older one.
        OptionSet next = (OptionSet) CheckOutHelper.doCheckIn(CheckOutHelper.doCheckOut(optionSet));
        // %s is filled with the oid under test; the other parameters stay the same for both
        // commands.
        String edit = "validate editOptionSet %s objectType=filterTemplate ContainerOid=" + oid(product);

        String out = host(String.format(edit, oid(next)), String.format(edit, oid(optionSet)));

        String[] results = out.split("> ");
        // On the latest iteration the full pre-validation lists editOptionSet ENABLED; on the
        // older one the list is empty.
        assertTrue(results[1].contains("performFullPreValidation: [filterTemplate.editOptionSet ENABLED"), out);
        assertTrue(results[2].contains("performFullPreValidation: []"), out);
    }

    @Test
    void refusesToEditARuleMergedIntoTheOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Bolts"));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Bolts");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        ChoiceRule merged = ChoiceRule.newChoiceRule();
        merged.setNumber("R-M");
        merged.setContainer(product);
        PersistenceHelper.manager.store(merged);
        ChoiceRule own = ChoiceRule.newChoiceRule();
        own.setNumber("R-O");
        own.setContainer(product);
        PersistenceHelper.manager.store(own);
        OptionSetChoiceRuleLink link = OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(merged, optionSet);
        // Only the R-M link is flagged merged; the R-O link is stored with the default.
        link.setMerged(true);
        PersistenceHelper.manager.store(link);
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(own, optionSet));

        String out = host("validate editChoiceRule " + oid(optionSet) + " actionOid=" + oid(merged),
                "validate editChoiceRule " + oid(optionSet) + " actionOid=" + oid(own));

        String[] results = out.split("> ");
        // Editing the merged rule is DENIED and the message names R-M; the unmerged R-O is
        // PERMITTED.
        assertTrue(results[1].contains("validateSelectedAction: editChoiceRule DENIED") && results[1].contains("R-M"), out);
        assertTrue(results[2].contains("validateSelectedAction: editChoiceRule PERMITTED"), out);
    }
}
