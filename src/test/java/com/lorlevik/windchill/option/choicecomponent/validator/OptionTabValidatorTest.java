/*
 * Checks the navigation filter's options tab validator through host validate commands. A part
 * registered on an option set passes and an unregistered part fails. The registered part fails
 * again when appName is exportUI. The three commands run in order, and their transcript is
 * compared as one string.
 */
package com.lorlevik.windchill.option.choicecomponent.validator;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.part.WTPart;

/** The options tab of the navigation filter, through the host example's validate command. */
class OptionTabValidatorTest {

    private static WTPart part(ChoiceComponentTestData data, String number) throws Exception {
        WTPart part = WTPart.newWTPart(number, "Part " + number);
        part.setContainer(data.product);
        return (WTPart) PersistenceHelper.manager.store(part);
    }

    @Test
    void theTabShowsForAPartWithAnOptionSetUnlessTheApplicationHidesIt() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        // The nanoTime suffix keeps part numbers from clashing when runs share one store.
        WTPart part = part(data, "FRAME-" + System.nanoTime());
        WTPart bare = part(data, "BOLT-" + System.nanoTime());
        // The option set is registered on the part's master with no state, and bare is left
        // unregistered.
        OptionHelper.service.registerOptionSet(part.getMaster(), data.optionSet, null);
        ReferenceFactory references = new ReferenceFactory();
        String out = host("validate optionFilterTab " + references.getReferenceString(part),
                "validate optionFilterTab " + references.getReferenceString(bare),
                "validate optionFilterTab " + references.getReferenceString(part) + " appName=exportUI");
        String frame = references.getReferenceString(part);
        assertEquals("> validate optionFilterTab " + frame + "\ndoValidation: true\n"
                + "> validate optionFilterTab " + references.getReferenceString(bare) + "\ndoValidation: false\n"
                + "> validate optionFilterTab " + frame + " appName=exportUI\ndoValidation: false\n", out);
    }
}
