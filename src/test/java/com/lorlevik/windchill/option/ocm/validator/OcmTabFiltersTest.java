/*
 * Checks the options manager's tab filters and one column validator through the host's validate
 * command, per page object and per user. The validate() helper runs one command and returns the
 * answer line that follows the echoed command. The access test switches the session principal to a
 * user who is denied read and modify on option sets, then switches it back.
 */
package com.lorlevik.windchill.option.ocm.validator;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.OcmTestData;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.Persistable;
import wt.org.OrganizationServicesHelper;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;

/** The options manager's tab filters and column validator through the host example's validate command. */
class OcmTabFiltersTest {

    private static String validate(OcmTestData d, String key, Persistable object) throws Exception {
        String out = host("validate " + key + " " + oid(object) + " ContainerOid=" + oid(d.product));
        // The first output line is the echoed command, so everything after the first newline,
        // trimmed, is the validator's answer.
        return out.substring(out.indexOf('\n') + 1).trim();
    }

    @Test
    void tabsShowOnlyOnTheObjectsTheyServe() throws Exception {
        OcmTestData d = new OcmTestData("Tabs");
        OptionSet os = d.optionSet("Tabs set", false);
        Persistable color = d.options.get("Color");
        Persistable red = d.choices.get("Red");
        String enabled = "preValidateAction: ENABLED";
        String hidden = "preValidateAction: HIDDEN";

        // Each tab is shown (ENABLED) on the objects it serves and HIDDEN on the others. For
        // example, choicesTab shows on the option Color and is hidden on the group Exterior.
        assertEquals(enabled, validate(d, "choiceRulesTab", d.product));
        assertEquals(enabled, validate(d, "choiceRulesTab", os));
        assertEquals(hidden, validate(d, "choiceRulesTab", red));
        assertEquals(enabled, validate(d, "choicesWhereUsedTab", red));
        assertEquals(hidden, validate(d, "choicesWhereUsedTab", color));
        assertEquals(enabled, validate(d, "choicesTab", color));
        assertEquals(hidden, validate(d, "choicesTab", d.exterior));
        assertEquals(enabled, validate(d, "expressionAliasTab", d.product));
        assertEquals(hidden, validate(d, "expressionAliasTab", os));
        assertEquals(enabled, validate(d, "optionWhereUsedTab", color));
        assertEquals(hidden, validate(d, "optionWhereUsedTab", red));
        assertEquals(enabled, validate(d, "optionsTab", d.exterior));
        assertEquals(enabled, validate(d, "optionsTab", os));
        assertEquals(hidden, validate(d, "optionsTab", color));
    }

    @Test
    void optionsManagerTabNeedsReadOrModifyAccessToOptionSets() throws Exception {
        OcmTestData d = new OcmTestData("Manager tab");
        OptionSet os = d.optionSet("Manager tab set", false);
        assertEquals("preValidateAction: ENABLED", validate(d, "optionsManagerTab", d.product));
        assertEquals("preValidateAction: ENABLED", validate(d, "optionsManagerTab", os));
        // not on an option of the product
        assertEquals("preValidateAction: HIDDEN", validate(d, "optionsManagerTab", d.options.get("Color")));

        // The deny rules on OptionSet for READ and MODIFY remove both kinds of access that the tab
        // needs from this user.
        WTPrincipal outsider = OrganizationServicesHelper.manager.getUser("Manager tab outsider");
        AccessControlHelper.manager.addDenyRule(outsider, OptionSet.class, AccessPermission.READ);
        AccessControlHelper.manager.addDenyRule(outsider, OptionSet.class, AccessPermission.MODIFY);
        // setPrincipal returns the previous principal, which is kept so that it can be restored.
        WTPrincipal me = SessionHelper.manager.setPrincipal(outsider);
        try {
            assertEquals("preValidateAction: HIDDEN", validate(d, "optionsManagerTab", d.product));
            assertEquals("preValidateAction: HIDDEN", validate(d, "optionsManagerTab", os));
        } finally {
            // The finally block restores the original principal even when an assertion fails, so
            // later checks run as the usual user.
            SessionHelper.manager.setPrincipal(me);
        }
    }

    @Test
    void localMappingsColumnShowsOnlyInAnOptionSet() throws Exception {
        OcmTestData d = new OcmTestData("Local column");
        OptionSet os = d.optionSet("Local column set", false);
        String context = " context=ocm$optionmanager$";
        String c = " ContainerOid=" + oid(d.product);
        // Both commands validate the same Color row. Only the context differs, naming the option
        // set in the first and the product in the second between "ocm$optionmanager$" and "$".
        String out = host("validate choiceLocalMappings " + oid(d.options.get("Color")) + c + context + oid(os) + "$",
                "validate choiceLocalMappings " + oid(d.options.get("Color")) + c + context + oid(d.product) + "$");
        assertEquals("performLimitedPreValidation: [choiceLocalMappings ENABLED]", out.split("\n")[1], out);
        assertEquals("performLimitedPreValidation: [choiceLocalMappings HIDDEN]", out.split("\n")[3], out);
    }
}
