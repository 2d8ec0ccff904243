/*
 * Runs the expression wizards through the host's action command. It covers assigning expressions
 * to parts, usages and occurrences, editing option rules from selected choices, creating and
 * editing expression aliases, and editing or cancelling independent assigned expressions. The Cart
 * fixture stores one product with a Color option holding Red and Blue, an option set over those
 * two choices, and parts with that set registered, so every expression here is written in those
 * two names. After each host call the tests read the stored expression back through display, which
 * renders it as the pages show it, and check the check-in state of what was edited.
 */
package com.lorlevik.windchill.option.form;

import static com.lorlevik.windchill.option.form.ChoiceRuleWizardJobsTest.selected;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.choice;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.option;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.inf.container.WTContainerRef;
import wt.option.Expressionable;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.pdmlink.PDMLinkProduct;
import wt.query.QuerySpec;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

/** The expression wizards (assign, edit option rules, aliases) as the host runs them. */
class ExpressionWizardJobsTest {

    /** A product whose option set has Color {Red, Blue}, and a part with that option set registered. */
    static final class Cart {
        final PDMLinkProduct product;
        final Option color;
        final Choice red;
        final Choice blue;
        final OptionSet optionSet;

        /**
         * Builds in dependency order: the product, then the option inside it, then the two choices
         * linked to the option, then the option set over both choices.
         */
        Cart(String name) throws Exception {
            product = product(name);
            color = option(product, "Color", null);
            red = choice(product, color, "Red");
            blue = choice(product, color, "Blue");
            optionSet = OptionSetWizardJobsTest.optionSet(product, name, red, blue);
        }

        /**
         * Each call stores a new part whose number and name are both the argument, places it in
         * the cart's product, and registers the cart's option set on the part's master.
         */
        WTPart part(String number) throws Exception {
            WTPart part = WTPart.newWTPart(number, number);
            part.setContainer(product);
            PersistenceHelper.manager.store(part);
            OptionHelper.service.registerOptionSet(part.getMaster(), optionSet, null);
            return part;
        }
    }

    /**
     * Wizards that check out and back in leave a newer iteration, so the tests read the latest one
     * and not the object held since setup.
     */
    static Expressionable latest(WTPart part) throws Exception {
        return (Expressionable) VersionControlHelper.getLatestIteration(part);
    }

    /** The expression as the pages show it. */
    static String display(Expressionable expressionable, Cart cart) throws Exception {
        // getDisplayExpression returns a JSON string evaluated in the cart's product container.
        // Only its display field is compared.
        String json = ExpressionHelper.getDisplayExpression(expressionable, WTContainerRef.newWTContainerRef(cart.product));
        return new org.json.JSONObject(json).getString("display");
    }

    @Test
    void assignsAnItemExpressionAndChecksThePartIn() throws Exception {
        Cart cart = new Cart("Carts");
        WTPart plain = cart.part("P-1");
        WTPart gwt = cart.part("P-2");
        // The members value is a single-quoted JSON-like string with one expression naming Red.
        // The plain and GWT variants receive the same text.
        String expression = " hdnExpressionMembers={'expressions':[{'expression':'Red'}]}";

        String out = host("action expressionAssignable.assignItemExpression oid=" + oid(plain) + expression,
                "action expressionAssignable.assignItemExpressionGWT oid=" + oid(gwt) + expression);

        // Counts occurrences of status=SUCCESS. With limit -1, split keeps trailing empty pieces,
        // so n occurrences give n + 1 pieces: two successes give 3 - 1 = 2.
        assertEquals(2, out.split("status=SUCCESS", -1).length - 1, out);
        for (WTPart part : new WTPart[] { plain, gwt }) {
            assertEquals("Red", display(latest(part), cart), out);
            assertFalse(WorkInProgressHelper.isCheckedOut((WTPart) latest(part)), out);
        }
    }

    @Test
    void assignsAUsesAndAnOccurrenceExpression() throws Exception {
        Cart cart = new Cart("Wagons");
        WTPart wagon = cart.part("W-1");
        WTPart wheel = cart.part("W-2");
        // made creates the usage between wagon and wheel through the host and returns a reference
        // string. That string is then used as the parent of the occurrence and later resolved by
        // ReferenceFactory.
        String usage = made("usage oid=" + oid(wagon) + " child=" + oid(wheel));
        String occurrence = made("occurrence oid=" + usage);

        // oid names the parent part, and soid names the usage or occurrence that receives the
        // expression.
        String out = host("action expressionAssignable.assignUsesExpression oid=" + oid(wagon) + " soid=" + usage
                + " hdnExpressionMembers={'expressions':[{'expression':'Blue'}]}",
                "action expressionAssignable.assignOccurrencesExpression oid=" + oid(wagon) + " soid=" + occurrence
                        + " hdnExpressionMembers={'expressions':[{'expression':'Red'}]}");

        assertEquals(2, out.split("status=SUCCESS", -1).length - 1, out);
        // Resolves the usage and the occurrence from their reference strings. Each must carry the
        // expression its own command sent, Blue and Red, which shows the two assignments did not
        // overwrite each other.
        assertEquals("Blue", display((Expressionable) new ReferenceFactory().getReference(usage).getObject(), cart), out);
        assertEquals("Red", display((Expressionable) new ReferenceFactory().getReference(occurrence).getObject(), cart), out);
    }

    @Test
    void editsItemOptionRulesFromTheSelectedChoices() throws Exception {
        Cart cart = new Cart("Sleds");
        WTPart plain = cart.part("S-1");
        WTPart gwt = cart.part("S-2");

        // selected supplies the chosen choices of Color as request fields. The plain part gets
        // Blue and the GWT part gets Red, so the two results can be told apart.
        String out = host("action filterTemplate.editItemOptionRules oid=" + oid(plain) + selected(cart.color, cart.blue),
                "action filterTemplate.editItemOptionRulesGWT oid=" + oid(gwt) + selected(cart.color, cart.red));

        assertEquals(2, out.split("status=SUCCESS", -1).length - 1, out);
        // targets reads the choices that a part's rules now point at. Each part must hold only the
        // one choice sent for it.
        assertEquals(java.util.Set.of("Blue"), ChoiceRuleWizardJobsTest.targets((WTPart) latest(plain)), out);
        assertEquals(java.util.Set.of("Red"), ChoiceRuleWizardJobsTest.targets((WTPart) latest(gwt)), out);
    }

    @Test
    void createsAndEditsAnExpressionAlias() throws Exception {
        Cart cart = new Cart("Hoists");

        String create = "action expressionAlias.createExpressionAlias oid=" + oid(cart.product) + " ContainerOid="
                + oid(cart.product) + " context=list createType=" + ExpressionAlias.class.getName()
                + " name=Reds hdnExpressionMembers={'expressions':[{'expression':'Red'}]}";
        // The identical create command is sent twice, so the second one meets an existing alias of
        // the same name.
        String created = host(create, create);
        ExpressionAlias alias = null;
        // Scans every stored alias for the latest iteration named Reds. If several match, the last
        // one found is kept.
        for (QueryResult r = PersistenceHelper.manager.find(new QuerySpec(ExpressionAlias.class)); r.hasMoreElements();) {
            ExpressionAlias a = (ExpressionAlias) r.nextElement();
            if ("Reds".equals(a.getName()) && a.isLatestIteration()) {
                alias = a;
            }
        }
        // The edit replaces the alias's expression with an OR of both choices.
        String edited = host("action expressionAlias.editExpressionAlias oid=" + oid(alias) + " ContainerOid=" + oid(cart.product)
                + " context=list hdnExpressionMembers={'expressions':[{'expression':'Red||Blue'}]}");

        String[] results = created.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), created);
        // the name is taken now
        assertTrue(results[2].contains("status=FAILURE") && results[2].contains("An expression alias named \"Reds\" already exists."), created);
        assertTrue(edited.contains("status=SUCCESS"), edited);
        ExpressionAlias latest = (ExpressionAlias) VersionControlHelper.getLatestIteration(alias);
        // The display form puts spaces around the operator, so Red||Blue comes back as Red ||
        // Blue.
        assertEquals("Red || Blue", display(latest, cart), edited);
        assertFalse(WorkInProgressHelper.isCheckedOut(latest), edited);
    }

    @Test
    void editsTheOptionRulesOfTheSelectedUsages() throws Exception {
        Cart cart = new Cart("Barrows");
        WTPart barrow = cart.part("B-1");
        WTPart wheel = cart.part("B-2");
        WTPartUsageLink usage = (WTPartUsageLink) PersistenceHelper.manager
                .store(WTPartUsageLink.newWTPartUsageLink(barrow, wheel.getMaster()));

        String out = host("action filterTemplate.editOptionRules oid=" + oid(barrow) + " selectedUsages=" + oid(usage)
                + selected(cart.color, cart.red));

        // Besides success, the reply must tell the page to refresh the edited usage row, which it
        // names by its oid after "refresh U".
        assertTrue(out.contains("status=SUCCESS") && out.contains("refresh U " + oid(usage)), out);
        assertEquals(java.util.Set.of("Red"), ChoiceRuleWizardJobsTest.targets(usage), out);
    }

    @Test
    void editsAnIndependentExpressionAndCancelsAnotherAssignment() throws Exception {
        Cart cart = new Cart("Trolleys");
        WTPart edited = cart.part("T-1");
        WTPart cancelled = cart.part("T-2");
        // The property is switched on for the setup and the host calls, and removed in finally
        // whatever happens, so it does not carry into other tests.
        String setting = "com.lorlevik.windchill.option.independentAssignedExpressions";
        wt.util.WTProperties.getLocalProperties().setProperty(setting, "true");
        String out;
        IndependentAssignedExpression expression;
        IndependentAssignedExpression other;
        try {
            // Both parts get an independent expression on Red, built by the factory for that part
            // and tied to the cart's option set. data wraps the text as a single OR term.
            expression = ExpressionHelper.service.assignIndependentExpression(edited, IAEFactory.newInstance(edited).newInstance(edited), cart.optionSet,
                    ExpressionWizardJobsTest.data("Red"));
            other = ExpressionHelper.service.assignIndependentExpression(cancelled, IAEFactory.newInstance(cancelled).newInstance(cancelled), cart.optionSet,
                    ExpressionWizardJobsTest.data("Red"));
            // Checks out the second expression, so the cancel action has a checkout to act on.
            com.lorlevik.windchill.option.service.CheckOutHelper.doCheckOut(other);
            out = host("action independentExpression.editExpression oid=" + oid(expression)
                    + " hdnExpressionMembers={'expressions':[{'expression':'Blue'}]}",
                    "action expressionAssignable.assignExpressionCancelButton oid=" + oid(cancelled));
        } finally {
            wt.util.WTProperties.getLocalProperties().remove(setting);
        }

        String[] results = out.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), out);
        IndependentAssignedExpression latest = (IndependentAssignedExpression) VersionControlHelper.getLatestIteration(expression);
        assertEquals("Blue", display(latest, cart), out);
        assertTrue(results[2].contains("status=SUCCESS"), out);
        // other is the object checked out before the host call. After the cancel button action it
        // must no longer be checked out.
        assertFalse(WorkInProgressHelper.isCheckedOut(other), out);
    }

    /**
     * Builds expression data holding one OR term with the given text and an empty string as the
     * second argument.
     */
    static wt.option.ComplexExpressionData data(String text) {
        wt.option.ComplexExpressionData data = new wt.option.ComplexExpressionData();
        data.appendOR(text, "");
        return data;
    }
}
