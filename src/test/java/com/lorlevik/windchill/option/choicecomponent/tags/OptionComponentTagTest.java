/*
 * Runs each choice component tag on a TagPage and checks the script it writes. The params helper
 * pulls the JSON object assigned to ATO.components.ChoiceComponent.params out of the output. Each
 * test asserts the fields a tag derives from the page's oid and from its own setters. The tags
 * differ in which table id they choose and in how they find the context option set: from an
 * explicit setter, from the page oid, from an assigned expression or from a rule.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.tags.TagPage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;

/** The choice component tags, each writing its component on a page of an option set or a rule. */
class OptionComponentTagTest {

    /** The parameters the tag hands the component's script. */
    private static JSONObject params(TagPage page) {
        // The reluctant match stops at the first '}' followed by ';', and '.' does not cross line
        // ends, so the params object must be written on one line.
        Matcher m = Pattern.compile("ATO\\.components\\.ChoiceComponent\\.params = (\\{.*?\\});").matcher(page.output());
        // The page output is the failure message, showing what the tag wrote when the pattern
        // misses.
        assertTrue(m.find(), page.output());
        return new JSONObject(m.group(1));
    }

    @Test
    void theOptionComponentTagStartsTheComponentOnTheOptionSetWithRules() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        TagPage page = TagPage.of("oid", data.optionSetOid());
        OptionComponentTag tag = new OptionComponentTag();
        tag.setContextOid(data.optionSetOid());
        tag.setTableId("choicecomponent.table");
        tag.setJspContext(page);
        tag.doTag();
        JSONObject params = params(page);
        assertEquals(data.optionSetOid(), params.getString("contextOid"));
        // optionContainerOid is not set on the tag; it is expected to be the reference of the
        // product that holds the option set.
        assertEquals(new ReferenceFactory().getReferenceString(data.product), params.getString("optionContainerOid"));
        assertEquals("choicecomponent.table", params.getString("tableId"));
        assertTrue(params.getBoolean("rulesEnabled"));
        assertTrue(page.output().contains("<input type='hidden' name='choiceInfoBeanFactory' id='choiceInfoBeanFactory' value='rulesBased'></input>"),
                page.output());
        // The output is expected to end with the initChoiceComponent call, after the params
        // assignment.
        assertTrue(page.output().endsWith("ATO.components.ChoiceComponent.initChoiceComponent(true, false);</script>"), page.output());
    }

    @Test
    void theAssignExpressionTagWritesTheComponentOfTheUsesTable() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        TagPage page = TagPage.of("oid", data.optionSetOid());
        AssignExpressionTag tag = new AssignExpressionTag();
        // No context oid is set here, so contextOid has to come from the page's oid parameter.
        tag.setIsUses(true);
        tag.setJspContext(page);
        tag.doTag();
        JSONObject params = params(page);
        assertEquals("choicecomponent.assignExpression.table", params.getString("tableId"));
        assertEquals(data.optionSetOid(), params.getString("contextOid"));
        assertTrue(params.getBoolean("isUses"));
        // Nothing has been assigned to the page's object, and hasAssignment is expected to be
        // false.
        assertEquals(false, params.getBoolean("hasAssignment"));
    }

    /** An independent expression of a usage opens the component of the uses table. */
    @Test
    void theAssignExpressionTagOfAUsagesIndependentExpressionWritesTheUsesComponent() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        WTPart top = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("TOP-1", "Top"));
        WTPart child = (WTPart) PersistenceHelper.manager.store(WTPart.newWTPart("CHILD-1", "Child"));
        WTPartUsageLink usage = (WTPartUsageLink) PersistenceHelper.manager.store(WTPartUsageLink.newWTPartUsageLink(top, child.getMaster()));
        ComplexExpressionData expression = new ComplexExpressionData();
        expression.appendOR("Red", null);
        IndependentAssignedExpression assigned = ExpressionHelper.service.assignIndependentExpression(usage,
                IAEFactory.newInstance(usage).newInstance(usage), data.optionSet, expression);
        TagPage page = TagPage.of("oid", new ReferenceFactory().getReferenceString(assigned),
                "ContainerOid", new ReferenceFactory().getReferenceString(data.product));
        AssignExpressionTag tag = new AssignExpressionTag();
        tag.setJspContext(page);
        tag.doTag();
        // setIsUses is never called here, so isUses must come from the page's oid being an
        // expression assigned to a usage link.
        assertTrue(params(page).getBoolean("isUses"), page.output());
    }

    @Test
    void theChoiceRuleTagWritesTheComponentOfALocalRulesOptionSet() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        // data.include stores rule INC-1 from Red to Large, and the tag must find the option set
        // from the rule alone, with no context oid set.
        String rule = new ReferenceFactory().getReferenceString(data.include("INC-1", "Red", "Large"));
        TagPage page = TagPage.of("oid", rule);
        ChoiceRuleTag tag = new ChoiceRuleTag();
        tag.setJspContext(page);
        tag.doTag();
        JSONObject params = params(page);
        assertEquals(rule, params.getString("choiceRuleOid"));
        assertEquals(data.optionSetOid(), params.getString("contextOid"));
        assertEquals("choicecomponent.choicesrules.table", params.getString("tableId"));
    }
}
