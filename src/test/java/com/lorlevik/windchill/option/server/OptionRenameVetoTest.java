/*
 * Starts OptionsClientService and gives a part registered to an option set an independent
 * expression that names the option Size. It then dispatches the vetoable pre-change-identity event
 * for an option master, in the form rename sends it. Renaming Size must be refused with a message
 * naming the part C-1, and renaming Color, which no expression names, must go through.
 * ServerTestData supplies the option set, the part and the options by name.
 */
package com.lorlevik.windchill.option.server;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import wt.fc.Identified;
import wt.fc.IdentityServiceEvent;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.services.ManagerService;
import wt.services.ServiceFactory;
import wt.util.WTException;

/** The started client service refuses to rename an option that a part's expression names. */
class OptionRenameVetoTest {

    @Test
    void renamingAnOptionThatAPartExpressionUsesIsRefused() throws Exception {
        // The service is started before any event is dispatched, since the class's claim is about
        // the started client service.
        ServiceFactory.getService(OptionsClientService.class);
        ServerTestData data = new ServerTestData("Cranes");
        OptionSet optionSet = data.optionSet("Cranes", false);
        WTPart part = data.part("C-1");
        OptionHelper.service.registerOptionSet(part.getMaster(), optionSet, null);
        ComplexExpressionData expression = new ComplexExpressionData();
        // The expression text names Size, which is what ties the part to that option.
        expression.appendOR("Size.optionSet = \"Cranes\"", null);
        ExpressionHelper.service.assignIndependentExpression(part, IAEFactory.newInstance(part).newInstance(part),
                optionSet, expression);

        // The refusal surfaces as a WTException from the event dispatch.
        WTException refused = assertThrows(WTException.class, () -> rename(data, "Size"));
        assertEquals("Option \"Size\" cannot be renamed: the expressions of these parts use it: C-1",
                refused.getLocalizedMessage(Locale.ENGLISH));
        assertDoesNotThrow(() -> rename(data, "Color"));
    }

    /** What the host does before it changes the identity of the option's master. */
    private static void rename(ServerTestData data, String option) throws WTException {
        // The event's target is the option's master, and its key comes from the same
        // "PRE_CHANGE_IDENTITY" type as the event.
        ManagerService.getDefault().dispatchVetoableEvent(
                new IdentityServiceEvent(data, "PRE_CHANGE_IDENTITY", (Identified) data.options.get(option).getMaster()),
                IdentityServiceEvent.generateEventKey("PRE_CHANGE_IDENTITY"));
    }
}
