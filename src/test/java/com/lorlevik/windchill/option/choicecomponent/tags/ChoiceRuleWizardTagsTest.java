/*
 * Exercises the choice rule wizard tags against a TagPage and a WebApplication. The include helper
 * stores a global or local include rule from a source choice to a target choice. Each test runs a
 * tag's doTag on a page holding request parameters, then reads the written script or the request
 * attributes. The redirect tag is expected to pick the rule belonging to the page's choice, and to
 * pick the local rule when the context parameter names an option set.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.tags.TagPage;

import org.junit.jupiter.api.Test;

import wt.fc.ReferenceFactory;
import wt.fc.collections.WTHashSet;

/** The tags of the choice rule wizards, on a choice with a global include rule. */
class ChoiceRuleWizardTagsTest {

    /** A global include rule, or with an option set a local one. */
    private static ChoiceMapping include(ChoiceComponentTestData data, OptionSet optionSet, String source, String target)
            throws Exception {
        ChoiceMapping include = new ChoiceMapping();
        include.setNumber(optionSet == null ? "INC-G" : "INC-L");
        include.setLocal(optionSet != null);
        include.setContainer(data.product);
        include.setSourceChoice(data.choices.get(source));
        WTHashSet targets = new WTHashSet();
        targets.add(data.choices.get(target));
        // A null option set saves the rule as global. The saved rule is returned, and its
        // reference is what the redirect URL is expected to carry.
        return ChoiceRuleHelper.service.saveIncludeRule(include, optionSet, targets);
    }

    @Test
    void theRedirectGoesToTheEditWizardOfTheChoicesIncludeRule() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        ReferenceFactory references = new ReferenceFactory();
        String rule = references.getReferenceString(include(data, null, "Red", "Large"));
        TagPage page = TagPage.of("oid", references.getReferenceString(data.choices.get("Red")));
        RedirectToEditChoiceRuleWizardTag tag = new RedirectToEditChoiceRuleWizardTag();
        // Asks for the include rule of the choice named by the page's oid.
        tag.setIncludeRule(true);
        tag.setJspContext(page);
        tag.doTag();
        String out = page.output();
        // The URL sits in a JavaScript string, so each '&' is written as \x26 and each ':' of the
        // rule reference is percent-encoded as %3A.
        assertTrue(out.startsWith("<script type='text/javascript'>ATO.util.replaceURL('netmarkets/jsp/choiceMapping/editChoiceMapping.jsp?"), out);
        assertTrue(out.contains("\\x26oid=" + rule.replace(":", "%3A") + "\\x26"), out);
        assertTrue(out.endsWith("\\x26actionName=editChoiceMapping', true);</script>"), out);
    }

    @Test
    void inAnOptionSetsContextTheRedirectGoesToTheEditWizardOfItsLocalRule() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        ReferenceFactory references = new ReferenceFactory();
        include(data, null, "Red", "Large");
        // Both a global and a local rule from Red to Large exist, and only the local one is
        // expected in the URL.
        String rule = references.getReferenceString(include(data, data.optionSet, "Red", "Large"));
        String red = references.getReferenceString(data.choices.get("Red"));
        // The context parameter names the option set between $ separators, and the redirect
        // carries it on with each $ encoded as %24.
        TagPage page = TagPage.of("oid", red, "context", "comp$optionmanager$" + data.optionSetOid() + "$" + red + "!*");
        RedirectToEditChoiceRuleWizardTag tag = new RedirectToEditChoiceRuleWizardTag();
        tag.setJspContext(page);
        tag.doTag();
        String out = page.output();
        assertTrue(out.contains("\\x26oid=" + rule.replace(":", "%3A") + "\\x26"), out);
        assertTrue(out.contains("optionmanager%24" + data.optionSetOid().replace(":", "%3A") + "%24"), out);
    }

    @Test
    void theWizardAttributesNameTheEditWizardOfARule() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        TagPage page = TagPage.of("oid", new ReferenceFactory().getReferenceString(include(data, null, "Red", "Large")));
        ChoiceRuleWizardAttributesTag tag = new ChoiceRuleWizardAttributesTag();
        // EDIT on ChoiceMapping picks the include rule's edit wording; the tag writes its results
        // as request attributes, not as page output.
        tag.setOperation("EDIT");
        tag.setBaseTypeName(ChoiceMapping.class.getName());
        tag.setJspContext(page);
        tag.doTag();
        assertEquals("Edit Include Rule", page.requestAttribute("title"));
        assertEquals("sourceChoice", page.requestAttribute("source"));
    }

    @Test
    void aJspPageOfTheWebApplicationUsesTheTagLibrary() throws Exception {
        try (WebApplication app = new WebApplication()) {
            // wizardTitle.jsp is rendered through the web application, so the tag library's title
            // tag must be usable from a JSP and write New Include Rule for CREATE.
            WebApplication.Response rendered = app.getPath("/wizardTitle.jsp", "operation=CREATE");
            assertEquals(200, rendered.status, rendered.body);
            // trim drops the whitespace the JSP leaves around the heading.
            assertEquals("<h1>New Include Rule</h1>", rendered.body.trim());
        }
    }
}
