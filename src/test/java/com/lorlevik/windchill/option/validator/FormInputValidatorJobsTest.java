/*
 * Builds a part registered to an option set whose only member is the choice Red, then runs the
 * validateExpression form check through the host example twice. One run has an expression naming
 * Red, the other an expression naming Purple, which is no choice. The test checks the message each
 * answer carries.
 */
package com.lorlevik.windchill.option.validator;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/** The validate expression button's form check as the host runs it. */
class FormInputValidatorJobsTest {

    @Test
    void validatingAnExpressionAnswersItsCheckAsAMessage() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Rafts"));
        Option color = OptionValidatorJobsTest.option(product, "Color", null);
        Choice red = MoreValidatorJobsTest.choice(color, "Red");
        OptionSet optionSet = MoreValidatorJobsTest.optionSet(product, "Rafts");
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        WTPart raft = WTPart.newWTPart("R-1", "Raft");
        raft.setContainer(product);
        PersistenceHelper.manager.store(raft);
        // Registering the option set on the part's master gives the part the choices its
        // expressions are checked against.
        OptionHelper.service.registerOptionSet(raft.getMaster(), optionSet, null);
        // Both commands share this prefix and differ only in the hdnExpressionMembers value
        // appended to it.
        String validate = "validate validateExpression " + oid(raft) + " assignedTo=Item expression_type=Advanced";

        String out = host(validate + " hdnExpressionMembers={'expressions':[{'expression':'Red'}]}",
                validate + " hdnExpressionMembers={'expressions':[{'expression':'Purple'}]}");

        // results[1] answers the Red command and results[2] the Purple one; both report DENIED, so
        // only the INFO or ERROR message tells a valid expression from an invalid one.
        String[] results = out.split("> ");
        assertTrue(results[1].contains("validateFormSubmission: validateExpression DENIED [INFO: The expression is valid."), out);
        assertTrue(results[2].contains("validateFormSubmission: validateExpression DENIED [ERROR:")
                && results[2].contains("Purple"), out);
    }
}
