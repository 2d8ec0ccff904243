/*
 * Runs the same two validate lines through the host example twice and compares the action status
 * each run prints per line. Before either run, an independent expression is saved on a bike usage
 * link and the option set is registered on the top part's master. The first run is made as is. The
 * second run is made with the platform structures installed property set and the session principal
 * added to the platform structures users group. Only the independent expression's status changes
 * between the two runs.
 */
package com.lorlevik.windchill.option.filter;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.filter.OptionFilterJobsTest.Bike;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.option.ComplexExpressionData;
import wt.org.OrganizationServicesHelper;
import wt.part.WTPartUsageLink;
import wt.session.SessionHelper;

/** The expression create/edit filters, registered as validators, run through the host example. */
class CreateEditExpressionFiltersJobsTest {

    @Test
    void editingAnIndependentExpressionIsForPlatformStructuresUsersAndAnAssignedOneIsOpen() throws Exception {
        Bike bike = new Bike();
        WTPartUsageLink link = bike.link("RED-FRAME");
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR("Red", "Red");
        IndependentAssignedExpression expression = new IndependentAssignedExpression();
        expression.setName("RED-FRAME");
        expression = ExpressionHelper.service.saveIndependentExpression(link, expression, bike.optionSet, data);
        OptionHelper.service.registerOptionSet(bike.top.getMaster(), bike.optionSet, null);
        String container = " ContainerOid=" + oid(bike.container.getReferencedContainer());
        // The independent expression line comes first, so its status is the first word statuses()
        // returns; both lines name the bike's container.
        String lines = String.join("\n", "validate createEditIndependentExpression " + oid(expression) + container,
                "validate createEditExpression " + oid(link) + container);

        String outside = host(lines);
        // Set only after the first run, so that run sees neither the property nor the group
        // membership; the finally block clears it even when the run throws, so later tests do not
        // inherit it.
        System.setProperty(PlatformStructuresFacade.INSTALLED_PROPERTY, "true");
        String member;
        try {
            OrganizationServicesHelper.manager.createGroup(PlatformStructuresFacade.USERS_GROUP)
                    .addMember(SessionHelper.getPrincipal());
            member = host(lines);
        } finally {
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
        }

        assertEquals("HIDDEN ENABLED", statuses(outside));
        assertEquals("ENABLED ENABLED", statuses(member));
    }

    /** The statuses the host example printed, one per validate line. */
    private static String statuses(String out) {
        StringBuilder statuses = new StringBuilder();
        for (String line : out.split("\n")) {
            int at = line.indexOf("preValidateAction: ");
            if (at >= 0) {
                // Skips the 19 characters of "preValidateAction: "; a line "x preValidateAction:
                // HIDDEN" gives "HIDDEN", lines without the marker are ignored, and a space
                // separates statuses after the first.
                statuses.append(statuses.length() > 0 ? " " : "").append(line.substring(at + 19).trim());
            }
        }
        return statuses.toString();
    }
}
