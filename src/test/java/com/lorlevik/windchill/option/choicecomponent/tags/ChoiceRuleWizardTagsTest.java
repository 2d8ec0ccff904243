package com.lorlevik.windchill.option.choicecomponent.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.tags.TagPage;

import org.junit.jupiter.api.Test;

import wt.fc.ReferenceFactory;
import wt.fc.collections.WTHashSet;

/** The tags of the choice rule wizards, on a choice with a global include rule. */
class ChoiceRuleWizardTagsTest {

    private static ChoiceMapping globalInclude(ChoiceComponentTestData data, String source, String target) throws Exception {
        ChoiceMapping include = new ChoiceMapping();
        include.setNumber("INC-G");
        include.setLocal(false);
        include.setContainer(data.product);
        include.setSourceChoice(data.choices.get(source));
        WTHashSet targets = new WTHashSet();
        targets.add(data.choices.get(target));
        return ChoiceRuleHelper.service.saveIncludeRule(include, null, targets);
    }

    @Test
    void theRedirectGoesToTheEditWizardOfTheChoicesIncludeRule() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        ReferenceFactory references = new ReferenceFactory();
        String rule = references.getReferenceString(globalInclude(data, "Red", "Large"));
        TagPage page = TagPage.of("oid", references.getReferenceString(data.choices.get("Red")));
        RedirectToEditChoiceRuleWizardTag tag = new RedirectToEditChoiceRuleWizardTag();
        tag.setIncludeRule(true);
        tag.setJspContext(page);
        tag.doTag();
        String out = page.output();
        assertTrue(out.startsWith("<script type='text/javascript'>ATO.util.replaceURL('netmarkets/jsp/choiceMapping/editChoiceMapping.jsp?"), out);
        assertTrue(out.contains("\\x26oid=" + rule.replace(":", "%3A") + "\\x26"), out);
        assertTrue(out.endsWith("\\x26actionName=editChoiceMapping', true);</script>"), out);
    }

    @Test
    void theWizardAttributesNameTheEditWizardOfARule() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        TagPage page = TagPage.of("oid", new ReferenceFactory().getReferenceString(globalInclude(data, "Red", "Large")));
        ChoiceRuleWizardAttributesTag tag = new ChoiceRuleWizardAttributesTag();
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
            WebApplication.Response rendered = app.getPath("/wizardTitle.jsp", "operation=CREATE");
            assertEquals(200, rendered.status, rendered.body);
            assertEquals("<h1>New Include Rule</h1>", rendered.body.trim());
        }
    }
}
