/*
 * Runs the two auto-checkout JSP tags against a TagPage built from request parameters and checks
 * the exact HTML each one writes. The assigned-expression tag checks out a part's independent
 * assigned expression when one exists, and otherwise checks out the part itself. The hidden fields
 * it writes differ between the two cases. The choice-rule tag checks out a rule and writes its
 * working copy as the oid. For a local rule that is already checked out and linked to the option
 * set named in the context, it also writes a script that reloads that option set's page.
 */
package com.lorlevik.windchill.option.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.vc.VersionReference;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

class AutoCheckOutTagsTest {

    /**
     * Object references are passed to the tags and compared in the output as reference strings.
     */
    private final ReferenceFactory references = new ReferenceFactory();

    /**
     * Builds one hidden input in the exact form the tags write. For example, hidden("isGWTAction",
     * "false") gives an input whose name and id are both isGWTAction, with a space before the
     * closing ">" and a trailing newline.
     */
    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" id=\"" + name + "\" value=\"" + value + "\" >\n";
    }

    private static PDMLinkProduct product(String name) throws Exception {
        return (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(name));
    }

    /**
     * Unlike the shared fixture, the set is named after the product, so "Scooters" gives "Scooters
     * options".
     */
    private static OptionSet optionSet(PDMLinkProduct product, Choice... choices) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(product.getName() + " options");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        for (Choice choice : choices) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
        }
        return optionSet;
    }

    private static WTPart part(PDMLinkProduct product, String number) throws Exception {
        WTPart part = WTPart.newWTPart(number, "Frame");
        part.setContainer(product);
        return (WTPart) PersistenceHelper.manager.store(part);
    }

    @Test
    void theAssignedExpressionTagChecksOutTheIndependentExpressionOfThePartAndWritesItsFields() throws Exception {
        PDMLinkProduct product = product("Scooters");
        Choice red = new Choice();
        red.setName("Red");
        red.setContainer(product);
        // The choice is stored on its own, with no option link; only its name is needed for the
        // expression data.
        PersistenceHelper.manager.store(red);
        WTPart part = part(product, "S-1");
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR("Red", "red decks");
        // The expression is built for the part and assigned with an option set holding Red, so the
        // part has an independent expression before the tag runs.
        IndependentAssignedExpression iae = ExpressionHelper.service.assignIndependentExpression(part,
                IAEFactory.newInstance(part).newInstance(part), optionSet(product, red), data);

        // Parameters are given in name, value pairs.
        TagPage page = TagPage.of("oid", references.getReferenceString(part), "isGWTAction", "false");
        AutoCheckOutAssignedExpressionTag tag = new AutoCheckOutAssignedExpressionTag();
        tag.setJspContext(page);
        tag.doTag();

        // The tag is expected to check out the expression, not the part.
        assertTrue(WorkInProgressHelper.isCheckedOut(iae));
        Workable workingCopy = WorkInProgressHelper.service.workingCopyOf(iae);
        String expression = references.getReferenceString(workingCopy);
        // The expected fields come in order: isGWTAction echoed back, expression mode true, the
        // working copy's reference, and initiatedCheckOut false. No oid input is written in this
        // case.
        assertEquals(hidden("isGWTAction", "false") + hidden("indAssignedExpMode", "true") + hidden("hdnAssignedExpression", expression)
                + hidden("initiatedCheckOut", "false"), page.output());
        assertEquals(expression, page.requestAttribute("hdnAssignedExpression"));
        // The working copy is also expected as a request attribute under this exact key.
        assertEquals(workingCopy, page.requestAttribute("com.lorlevik.jca.contextOjbect"));
        assertFalse(WorkInProgressHelper.isCheckedOut(part));
    }

    @Test
    void theAssignedExpressionTagChecksOutAPartWithoutAnExpression() throws Exception {
        WTPart part = part(product("Skates"), "K-1");

        TagPage page = TagPage.of("oid", references.getReferenceString(part), "isGWTAction", "false");
        AutoCheckOutAssignedExpressionTag tag = new AutoCheckOutAssignedExpressionTag();
        tag.setJspContext(page);
        tag.doTag();

        // With no expression assigned, the part itself is checked out.
        assertTrue(WorkInProgressHelper.isCheckedOut(part));
        Workable workingCopy = WorkInProgressHelper.service.workingCopyOf(part);
        // This branch writes an oid input first, in a different form from the hidden helper
        // (self-closing and without an id), followed by expression mode false, the placeholder
        // "EXPRESSION_NOT_EXIST" and initiatedCheckOut true.
        assertEquals("<input type=\"hidden\" name=\"oid\" value=\"" + references.getReferenceString(workingCopy) + "\"/>"
                + hidden("isGWTAction", "false") + hidden("indAssignedExpMode", "false")
                + hidden("hdnAssignedExpression", "EXPRESSION_NOT_EXIST") + hidden("initiatedCheckOut", "true"), page.output());
    }

    /**
     * Builds a plain ChoiceRule, stored with the given local flag.
     */
    private static ChoiceRule rule(PDMLinkProduct product, String number, boolean local) throws Exception {
        ChoiceRule rule = ChoiceRule.newChoiceRule();
        rule.setNumber(number);
        rule.setContainer(product);
        rule.setLocal(local);
        return (ChoiceRule) PersistenceHelper.manager.store(rule);
    }

    /**
     * Runs the choice-rule tag on a page built from the name, value pairs and returns the page so
     * its output can be read.
     */
    private static TagPage runChoiceRuleTag(String... parameters) throws Exception {
        TagPage page = TagPage.of(parameters);
        AutoCheckOutChoiceRuleTag tag = new AutoCheckOutChoiceRuleTag();
        tag.setJspContext(page);
        tag.doTag();
        return page;
    }

    @Test
    void theChoiceRuleTagChecksOutTheRuleAndWritesItsWorkingCopy() throws Exception {
        PDMLinkProduct product = product("Carts");
        ChoiceRule rule = rule(product, "R-1", false);

        TagPage page = runChoiceRuleTag("oid", references.getReferenceString(rule), "context",
                "$$" + references.getReferenceString(optionSet(product)));

        assertTrue(WorkInProgressHelper.isCheckedOut(rule));
        // For a global rule the only output is the oid input of the new working copy; no reload
        // script is written.
        assertEquals("<input type=\"hidden\" name=\"oid\" value=\""
                + references.getReferenceString(WorkInProgressHelper.service.workingCopyOf(rule)) + "\"/>", page.output());
    }

    @Test
    void theChoiceRuleTagReloadsTheOptionSetPageForALocalRuleOfThatOptionSet() throws Exception {
        PDMLinkProduct product = product("Karts");
        OptionSet optionSet = optionSet(product);
        // The local rule is checked out before the tag runs, and its link to the option set is
        // stored against that working copy.
        ChoiceRule workingCopy = (ChoiceRule) CheckOutHelper.doCheckOut(rule(product, "R-1", true));
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(workingCopy, optionSet));

        TagPage page = runChoiceRuleTag("oid", references.getReferenceString(workingCopy), "context",
                "$$" + references.getReferenceString(optionSet));

        // The oid is the existing working copy itself, and a script follows that loads the option
        // set's view page, addressed by a version reference to the set.
        assertEquals("<input type=\"hidden\" name=\"oid\" value=\"" + references.getReferenceString(workingCopy) + "\"/>"
                + "\n<script> getUpdateOpenerWindow().PTC.navigation.loadContent(\"netmarkets/jsp/object/view.jsp?oid="
                + references.getReferenceString(VersionReference.newVersionReference(optionSet)) + "\");</script>\n",
                page.output());
    }
}
