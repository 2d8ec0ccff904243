/*
 * Runs the exclude option validator through the host example's validate command on an option set
 * that allows excluded choices. The command runs once with isUses=true and once without, and the
 * transcript is read: from the uses side the action is enabled, otherwise it is hidden.
 */
package com.lorlevik.windchill.option.choicecomponent.validator;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;

/** The exclude column's validator, through the host example's validate command. */
class ExcludeOptionValidatorTest {

    @Test
    void excludeIsOfferedFromTheUsesOnAnOptionSetThatSupportsExclusion() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        data.optionSet.setSupportExclusionOptionChoices(true);
        // The flag is persisted before the host commands read the option set.
        PersistenceHelper.manager.modify(data.optionSet);
        String out = host("validate excludeOption " + data.optionSetOid() + " isUses=true",
                "validate excludeOption " + data.optionSetOid());
        assertTrue(out.contains("isUses=true\nperformLimitedPreValidation: [excludeOption ENABLED]\n"), out);
        assertTrue(out.endsWith(data.optionSetOid() + "\nperformLimitedPreValidation: [excludeOption HIDDEN]\n"), out);
    }
}
