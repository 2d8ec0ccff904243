/*
 * Checks the client action that copies a part's independent expression to the clipboard, run
 * through the host example's command line. The test stores a product, an option set holding one
 * choice named Red under the option Color, and two parts. Only the first part gets an independent
 * expression. Both action commands then go into one host run, and the test reads each command's
 * status and message from the combined output.
 */
package com.lorlevik.windchill.option.expressions;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/** The expression client action as the host runs it: through the host example's action command. */
class ExpressionClientActionsTest {

    @Test
    void copiesTheIndependentExpressionOfAPartAndAnswersACountOfNoneForAPartWithout() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Copiers"));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Copiers");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        Option color = Option.newOption();
        color.setName("Color");
        color.setContainer(product);
        PersistenceHelper.manager.store(color);
        Choice red = new Choice();
        red.setName("Red");
        red.setContainer(product);
        PersistenceHelper.manager.store(red);
        // The choice is linked to the option through its master and is also made a member of the
        // option set. This is what lets the expression text refer to it as "Red".
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(color, (ChoiceMaster) red.getMaster()));
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        WTPart withExpression = part(product, "CP-1");
        WTPart without = part(product, "CP-2");
        ComplexExpressionData expression = new ComplexExpressionData();
        // The expression has one OR term, "Red", with no description.
        expression.appendOR("Red", null);
        // The factory builds the independent expression object for the part. The service then
        // attaches it together with the option set and the expression data.
        ExpressionHelper.service.assignIndependentExpression(withExpression,
                IAEFactory.newInstance(withExpression).newInstance(withExpression), optionSet, expression);

        // Both commands share one host call, so their output is joined in order. The first
        // command's success can appear anywhere in the text, but the second command's failure must
        // be at the end.
        String out = host("action expression.copyIAEToClipboard oid=" + oid(withExpression),
                "action expression.copyIAEToClipboard oid=" + oid(without));
        assertTrue(out.contains("status=SUCCESS\n  message SUCCESS: 1 object(s) copied to the clipboard.\n"), out);
        assertTrue(out.endsWith("status=FAILURE\n  message FAILURE: 0 object(s) copied to the clipboard.\n"), out);
    }

    /**
     * Stores a new part in the product container and returns the stored object that store hands
     * back.
     */
    private static WTPart part(PDMLinkProduct product, String number) throws Exception {
        WTPart part = WTPart.newWTPart(number, "Part " + number);
        part.setContainer(product);
        return (WTPart) PersistenceHelper.manager.store(part);
    }
}
