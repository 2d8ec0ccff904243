/*
 * Runs the option set wizards (create, save as, merge and remove merged items) by passing command
 * strings to the host runner, then checks what was stored through the persistence layer. The
 * static helpers build option sets with member links, find a set by name, resolve a set's newest
 * iteration and collect the names of its member choices; the option wizard tests reuse these
 * helpers. When a host call carries several commands, the tests split its text output at "> " and
 * read piece 1 as the first command's answer, piece 2 as the second's, and so on. The merge test
 * turns a local property on for its host calls and removes it in a finally block.
 */
package com.lorlevik.windchill.option.form;

import static com.lorlevik.windchill.option.form.OptionFormJobsTest.choice;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.option;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.enterprise.MadeFromLink;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.inf.container.WTContainerRef;
import wt.org.OrganizationServicesHelper;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.pdmlink.PDMLinkProduct;
import wt.query.QuerySpec;
import wt.session.SessionHelper;
import wt.util.WTProperties;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;

/** The option set wizards (create, save as, merge, remove merged items) as the host runs them. */
class OptionSetWizardJobsTest {

    /**
     * Resolves the newest iteration of the set's master and takes the first element without
     * checking, so the master must have at least one iteration. Wizards that check a set out and
     * back in leave the object the test holds behind, so assertions go through this method.
     */
    static OptionSet latest(OptionSet optionSet) throws Exception {
        return (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
    }

    static Set<String> members(OptionSet optionSet) throws Exception {
        Set<String> names = new HashSet<>();
        // The elements are cast to ChoiceMaster, so the true flag here yields the objects at the
        // choice-master role rather than the links.
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, true); e.hasMoreElements();) {
            // Collecting into a HashSet drops duplicate names and ignores order, and a set with no
            // members gives an empty set.
            names.add(((com.lorlevik.windchill.option.model.ChoiceMaster) e.nextElement()).getName());
        }
        return names;
    }

    static OptionSet optionSet(PDMLinkProduct product, String name, Choice... choices) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name);
        optionSet.setContainer(product);
        // The set is stored before its links so that each link refers to a persistent set; with no
        // choices the set is stored with no members.
        PersistenceHelper.manager.store(optionSet);
        for (Choice choice : choices) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
        }
        return optionSet;
    }

    static OptionSet named(String name) throws Exception {
        // Scans every stored OptionSet and returns the first one whose name matches, in query
        // order, or null if none matches; name must not be null.
        for (QueryResult r = PersistenceHelper.manager.find(new QuerySpec(OptionSet.class)); r.hasMoreElements();) {
            OptionSet optionSet = (OptionSet) r.nextElement();
            if (name.equals(optionSet.getName())) {
                return optionSet;
            }
        }
        return null;
    }

    @Test
    void createsAnOptionSetThatManagesItsLocalRuleChangesIndependently() throws Exception {
        PDMLinkProduct product = product("Trucks");

        // Shared prefix, so the second command differs from the first only in its empty name.
        String create = "action filterTemplate.createOptionSet oid=" + oid(product) + " ContainerOid=" + oid(product)
                + " createType=" + OptionSet.class.getName();
        String out = host(create + " name=Haulers FormProcessorDelegate="
                + IndependentLocalRulesAttrFormDelegate.class.getName() + " optionSet_manageLocalRuleChangesIndependently=true"
                + " supportEffectivityOnOptionChoices=on", create + " name=");

        // Piece 1 is the answer to the named create and piece 2 the answer to the empty-name
        // create.
        assertTrue(out.split("> ")[1].contains("status=SUCCESS"), out);
        // the name is required
        assertTrue(out.split("> ")[2].contains("error: wt.util.WTPropertyVetoException: The name is required"), out);
        // The refused create must not have left a set behind.
        assertEquals(null, named(""), out);
        OptionSet created = named("Haulers");
        assertTrue(created != null && PersistenceHelper.isPersistent(created), out);
        assertEquals(WTContainerRef.newWTContainerRef(product), created.getContainerReference());
        // The wizard must also have filed the new set in a folder.
        assertTrue(created.getFolderingInfo() != null, out);
        assertTrue(created.isManageLocalRuleChangesIndependently(), out);
        assertTrue(created.isSupportEffectivityOnOptionChoices(), out);
    }

    @Test
    void savesAnOptionSetAsANewOneMadeFromItWithItsChoices() throws Exception {
        PDMLinkProduct product = product("Vans");
        Option color = option(product, "Color", null);
        OptionSet source = optionSet(product, "Vans", choice(product, color, "Red"));

        // sourceOid names the set whose members and lineage the copy takes over.
        String out = host("action filterTemplate.saveAsOptionSet oid=" + oid(source) + " ContainerOid=" + oid(product)
                + " createType=" + OptionSet.class.getName() + " name=Minivans sourceOid=" + oid(source));

        OptionSet copy = named("Minivans");
        assertTrue(copy != null && PersistenceHelper.isPersistent(copy), out);
        assertFalse(out.contains("FAILURE"), out);
        // The copy has the same member choice as the source, found through its own member links.
        assertEquals(Set.of("Red"), members(copy), out);
        boolean madeFrom = false;
        // Checks every MadeFromLink; the |= keeps the flag true once any link pairs this copy with
        // this source.
        for (QueryResult r = PersistenceHelper.manager.find(new QuerySpec(MadeFromLink.class)); r.hasMoreElements();) {
            MadeFromLink link = (MadeFromLink) r.nextElement();
            madeFrom |= link.getCopy().equals(copy) && link.getOriginal().equals(source);
        }
        assertTrue(madeFrom, out);
    }

    @Test
    void mergesTheOptionSetsOfAStructureAndRemovesTheMergedItemsAgain() throws Exception {
        PDMLinkProduct product = product("Bikes");
        Option color = option(product, "Color", null);
        OptionSet bikes = optionSet(product, "Bikes", choice(product, color, "Red"));
        OptionSet wheels = optionSet(product, "Wheels", choice(product, color, "Blue"));
        // The bike is created by a host command and resolved back to the stored part from its
        // reference string.
        WTPart bike = (WTPart) new ReferenceFactory().getReference(
                made("part number=B-1 name=Bike genericType=dynamic endItem=true ContainerOid=" + oid(product))).getObject();
        WTPart wheel = WTPart.newWTPart("W-1", "Wheel");
        wheel.setContainer(product);
        PersistenceHelper.manager.store(wheel);
        // The usage link puts the wheel in the bike's structure, so merging at the bike can reach
        // the wheel's option set.
        PersistenceHelper.manager.store(WTPartUsageLink.newWTPartUsageLink(bike, wheel.getMaster()));
        OptionHelper.service.registerOptionSet(bike.getMaster(), bikes, null);
        OptionHelper.service.registerOptionSet(wheel.getMaster(), wheels, null);
        // Makes the session user a member of a new group named Platform Structures before any
        // merge command runs.
        OrganizationServicesHelper.manager.createGroup("Platform Structures").addMember(SessionHelper.getPrincipal());
        String setting = "com.lorlevik.windchill.option.optionSetMerge";
        // Switches the merge setting on only for the host calls below; the finally block removes
        // it so later tests do not see it.
        WTProperties.getLocalProperties().setProperty(setting, "true");
        String offered;
        String merged;
        String removed;
        Set<String> mergedMembers;
        try {
            // Validates the merge action on the bike and renders the merge table in the same call.
            offered = host("validate mergeOptionsSets " + oid(bike), "table optionSet.mvc.merge oid=" + oid(bike));
            merged = host("action part.mergeOptionsSets oid=" + oid(bike));
            // The merge leaves a newer iteration of the bikes set, so each later command targets
            // latest(bikes) instead of the stored object.
            merged += host("validate removeMergedItems " + oid(latest(bikes)));
            // Captured between the merge and the removal, because the removal changes the members
            // again.
            mergedMembers = members(latest(bikes));
            removed = host("action filterTemplate.removeMergedItems oid=" + oid(latest(bikes)));
            removed += host("validate removeMergedItems " + oid(latest(bikes)));
        } finally {
            WTProperties.getLocalProperties().remove(setting);
        }

        // The merge is offered and its table lists the Wheels set as a source.
        assertTrue(offered.contains("[mergeOptionsSets ENABLED") && offered.contains("name = Wheels"), offered);
        String[] results = merged.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), merged);
        assertTrue(results[2].contains("[removeMergedItems ENABLED"), merged);
        // After the merge the set holds its own Red and Wheels' Blue.
        assertEquals(Set.of("Red", "Blue"), mergedMembers);
        results = removed.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), removed);
        // Once the merged items are removed, the remove action is hidden.
        assertTrue(results[2].contains("[removeMergedItems HIDDEN"), removed);
        assertEquals(Set.of("Red"), members(latest(bikes)));
        assertFalse(latest(bikes).isMerged());
    }
}
