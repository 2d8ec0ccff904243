/*
 * Tests the assigned-expression service that its provider supplies. The service turns a part's
 * local expression into a tree of items, prints a tree back as text, and lists operators, options
 * and choices. Through the REST resource it also validates and saves edited text. Every test calls
 * part() with a distinct name, so each gets its own product, its own option set of Color {Red,
 * Blue} and Size {Small, Large}, and its own part. Each OR term of the assigned expression becomes
 * one top-level item. The service is built once and shared by all tests.
 */
package com.lorlevik.windchill.option.expressions.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.core.common.model.ItemList;
import com.lorlevik.windchill.option.expressions.jaxb.ExpressionItem;
import com.lorlevik.windchill.option.expressions.jaxb.Operator;
import com.lorlevik.windchill.option.expressions.jaxb.SubExpressionItem;
import com.lorlevik.windchill.option.expressions.providers.AssignedExpressionProvider;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.enterprise.Managed;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.OptionSetAssignable;
import wt.pdmlink.PDMLinkProduct;

class AssignedExpressionServiceTest {

    /** An object with an expression of its own, on which an option set is registered. */
    public static class Part extends Managed implements Expressionable, OptionSetAssignable {
        private static final long serialVersionUID = 1L;
        /**
         * Holds the expression data; it is null until setExpressionData is called.
         */
        private ExpressionData expressionData;

        @Override
        public ExpressionData getExpressionData() {
            return expressionData;
        }

        @Override
        public void setExpressionData(ExpressionData expressionData) {
            this.expressionData = expressionData;
        }
    }

    private static AssignedExpressionService service;

    @BeforeAll
    static void theProvidersService() {
        // Asks the provider for its implementation of the AssignedExpressionService interface.
        service = new AssignedExpressionProvider().getContext(AssignedExpressionService.class);
    }

    /**
     * Turns stored objects into reference strings, which serve as the oid that the service and the
     * REST calls take.
     */
    private final ReferenceFactory references = new ReferenceFactory();

    /** A part of a container with Color {Red, Blue} and Size {Small, Large}, expression given. */
    private String part(String name, String... texts) throws Exception {
        // A new product per call keeps each test's options, choices and expression apart from the
        // other tests' data.
        WTContainerRef container = WTContainerRef.newWTContainerRef(
                (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(name)));
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name + " options");
        optionSet.setContainerReference(container);
        PersistenceHelper.manager.store(optionSet);
        // Each row is an option name followed by its choices; the inner loop starts at 1 so it
        // skips the name.
        for (String[] option : new String[][] { { "Color", "Red", "Blue" }, { "Size", "Small", "Large" } }) {
            Option o = Option.newOption();
            o.setName(option[0]);
            o.setContainerReference(container);
            PersistenceHelper.manager.store(o);
            for (int i = 1; i < option.length; i++) {
                Choice choice = new Choice();
                choice.setName(option[i]);
                choice.setContainerReference(container);
                PersistenceHelper.manager.store(choice);
                PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(o, (ChoiceMaster) choice.getMaster()));
                PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
            }
        }
        Part part = new Part();
        part.setContainerReference(container);
        PersistenceHelper.manager.store(part);
        // Registers the option set on the part with null as the third argument. The options and
        // choices tests rely on this registration.
        OptionHelper.service.registerOptionSet(part, optionSet, null);
        // With no texts, no expression is assigned; the "Offers" test uses the part this way.
        if (texts.length > 0) {
            ComplexExpressionData data = new ComplexExpressionData();
            for (String text : texts) {
                // Each text becomes one OR term whose description is "about " plus the text. For
                // example, "Blue" gets the description "about Blue", which is what the tree test
                // checks.
                data.appendOR(text, "about " + text);
            }
            ExpressionHelper.service.assignLocalExpression(part, data, optionSet, container);
        }
        // Returns the reference string rather than the part, since every caller passes it on as an
        // oid.
        return references.getReferenceString(part);
    }

    /** The node as "display[children]". */
    private static String tree(SubExpressionItem item) {
        // Recurses over the children and casts each one to SubExpressionItem. A leaf prints its
        // display alone. An inner node appends the list's toString, which gives "[a, b]" with a
        // comma and space between entries.
        List<String> children = new ArrayList<>();
        for (Object child : item.getChildren()) {
            children.add(tree((SubExpressionItem) child));
        }
        return item.getDisplay() + (children.isEmpty() ? "" : children.toString());
    }

    @Test
    void givesTheExpressionAsATreeOfItemsWithTheirIdsAndDescriptions() throws Exception {
        // Two texts make two OR terms, so the result has two top-level expressions.
        ExpressionItem item = service.getExpression(part("Trees", "(Red || Blue) && !Large && Small", "Blue"));
        assertEquals(2, item.getExpressions().size());
        SubExpressionItem first = (SubExpressionItem) item.getExpressions().get(0);
        // The three-way && becomes one node with three children, and the parenthesised || becomes
        // its first child subtree.
        assertEquals("&&[||[Red, Blue], !Large, Small]", tree(first));
        // The first term's id is EXP1; the REST test later targets this id through updateId.
        assertEquals("EXP1", first.getId());
        assertEquals("about (Red || Blue) && !Large && Small", first.getDescription());
        assertEquals("Blue", tree((SubExpressionItem) item.getExpressions().get(1)));
    }

    @Test
    void givesTheOperatorsOfTheExpressionText() {
        List<String> operators = new ArrayList<>();
        // Each operator prints as symbol, then a space, then label. The expected order is AND, OR,
        // NOT.
        for (Object operator : service.getOperators()) {
            operators.add(((Operator) operator).getSymbol() + " " + ((Operator) operator).getLabel());
        }
        assertEquals(List.of("&& AND", "|| OR", "! NOT"), operators);
    }

    @Test
    void printsATreeWithOneSubtreeReplaced() throws Exception {
        SubExpressionItem first = (SubExpressionItem) service.getExpression(part("Prints", "(Red || Blue) && !Large"))
                .getExpressions().get(0);
        // With false the text is printed bare; with true the whole expression is wrapped in one
        // extra pair of parentheses.
        assertEquals("(Red || Blue) && !Large", service.parseAsString(first, false));
        assertEquals("((Red || Blue) && !Large)", service.parseAsString(first, true));
        // EXP1 is the root of this term, so replacing the subtree with that id by "Small" leaves
        // just "Small".
        assertEquals("Small", service.parseAsString(first, "Small", "EXP1", false));
    }

    @Test
    void theRestResourceValidatesAndSavesAnEditedExpressionThroughTheRegisteredProvider() throws Exception {
        String part = part("Checks", "Red");
        // Try-with-resources closes the web application even when an assertion fails.
        try (WebApplication app = new WebApplication()) {
            // In the form body, %26 is & and + is a space, so the updated text reads "Blue &&
            // Purple". Purple is not a choice. In that text P sits at zero-based index 8, so the
            // message's "position 9" counts from 1.
            JSONObject invalid = new JSONObject(app.post("/rest/expression/validate",
                    "oid=" + part + "&updateId=EXP1&updatedText=Blue+%26%26+Purple").body);
            assertFalse(invalid.getBoolean("isValid"));
            assertEquals("The expression is not valid: EXP1: Unknown choice or option 'Purple' at position 9",
                    invalid.getString("feedbackMessage"));

            // Save sends no updateId, and the readback that follows shows the part's first term is
            // now "Blue && !Small".
            WebApplication.Response saved = app.post("/rest/expression/save",
                    "oid=" + part + "&updatedText=Blue+%26%26+!Small&updatedDescription=blue,+not+small");
            assertEquals(200, saved.status, saved.body);
            assertTrue(new JSONObject(saved.body).getBoolean("isValid"));
            assertEquals("Your changes have been saved.", new JSONObject(saved.body).getString("feedbackMessage"));
            assertEquals("Blue && !Small", service.parseAsString((SubExpressionItem) service.getExpression(part).getExpressions().get(0), false));

            // An oid that resolves to no object makes the resource answer 404, with the oid in a
            // plain-text body.
            WebApplication.Response unknown = app.post("/rest/expression/save", "oid=OR:wt.part.WTPart:999999&updatedText=Red");
            assertEquals(404, unknown.status);
            assertEquals("No object OR:wt.part.WTPart:999999\n", unknown.body);
        }
    }

    /** The form of the expression editor for a part: the part is its context. */
    private static MultivaluedMap<String, String> form(String part) {
        // The part's reference string fills both contextOid and context, which the service uses to
        // find the registered option set.
        MultivaluedMap<String, String> form = new MultivaluedHashMap<>();
        form.putSingle("contextOid", part);
        form.putSingle("context", part);
        return form;
    }

    /** The named field of each item, in order. */
    private static List<Object> fields(ItemList items, String name) throws Exception {
        // Reads a private field by reflection. getDeclaredField sees only fields declared on the
        // item's own class, and throws NoSuchFieldException when that class lacks the name.
        List<Object> values = new ArrayList<>();
        for (Object item : items) {
            Field field = item.getClass().getDeclaredField(name);
            field.setAccessible(true);
            values.add(field.get(item));
        }
        return values;
    }

    @Test
    void givesTheOptionsOfTheRegisteredOptionSetAndTheChoicesOfOne() throws Exception {
        String part = part("Offers");
        // This part has no expression; the options come from the registered option set alone, in
        // the order Color, Size.
        ItemList options = service.getOptions(form(part));
        assertEquals(List.of("Color", "Size"), fields(options, "displayName"));
        // Takes the first option's id, which is Color's. Its choices come back as Blue before Red,
        // even though Red was created first.
        ItemList choices = service.getChoices((String) fields(options, "id").get(0), form(part));
        assertEquals(List.of("Blue", "Red"), fields(choices, "displayName"));
        // Each of the two choices carries the id of the option it was asked for.
        assertEquals(List.of(fields(options, "id").get(0), fields(options, "id").get(0)), fields(choices, "optionId"));
    }

}
