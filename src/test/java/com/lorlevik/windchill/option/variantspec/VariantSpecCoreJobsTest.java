/*
 * Runs create, edit and save-as actions for a variant spec as command strings through the host
 * example, then checks both the printed output and what was stored. After each action the test
 * reloads the spec with latest, which queries by master number for the latest iteration. It then
 * flattens the spec's solution model with describe into a list of strings to compare. Each test
 * builds its own product data under a distinct number prefix, so spec numbers do not collide
 * between tests.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.folder.Folder;
import wt.folder.FolderHelper;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.vc.wip.WorkInProgressHelper;

/** Create, edit and save as of a variant spec through the host example; its content read back. */
class VariantSpecCoreJobsTest {

    /**
     * Shared prefix of the create command; this and other test classes import it and append the
     * action oid, number, name, check-in flag and criteria parameters.
     */
    static final String CREATE = "action variantspec.create createType=com.lorlevik.wpcfg.doc.VariantSpec";

    @Test
    void createStoresThePartModelAsContent() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("VB-1");
        // the user's criteria, saved from the host's filter panel
        String criteria = made("criteria " + oid(bike.top) + " optionSet=" + oid(bike.optionSet)
                + " choice=" + oid(bike.choices.get("Red")) + " choice=" + oid(bike.choices.get("Large")));
        // The same command goes to host twice below, so the second run reuses the number VSC-1 and
        // must be refused.
        String create = CREATE + " actionOid=" + oid(bike.top) + " number=VSC-1 name=Red-large"
                + " checkInVariantSpec=true saveInvoked=true " + criteria;
        // The output of both runs comes back in one string, each run after a "> " prompt, so index
        // 2 of the split below is the second run's part, where the uniqueness error is expected.
        String out = host(create, create);
        VariantSpec spec = latest("VSC-1");
        // the number is taken now
        assertTrue(out.split("> ")[2].contains("error: wt.vc.VersionControlException: wt.pom.UniquenessException: VariantSpecMaster number VSC-1 is not unique"), out);
        // The first run succeeded and asks the configure wizard to reopen the new spec in
        // reconfigure mode, naming it by its oid.
        assertTrue(out.contains("ConfigureWizard.fireEvent(\"reconfigureMode\", \"" + oid(spec) + "\", true)"), out);
        assertTrue(PersistenceHelper.isEquivalent(bike.top, spec.getGenericizable()));
        // Expected flattening: the top part with the chosen Color and Size parameters, then its
        // frame and wheel children with no parameters.
        assertEquals("[VB-1 Color=Red Size=Large, VB-1-FRAME, VB-1-WHEEL]", describe(SolutionHelper.getVariantSpecSolution(spec)));
    }

    @Test
    void editRewritesTheContentInANewIteration() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("VB-2");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=VSC-2 name=Spec checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        VariantSpec first = latest("VSC-2");
        // Editing with new criteria (Blue, Small) must replace the stored model; latest then
        // returns the resulting iteration.
        String out = host("action variantspec.edit oid=" + oid(first) + " checkInVariantSpec=true "
                + cached(bike.criteria("Blue", "Small")));
        VariantSpec edited = latest("VSC-2");
        assertTrue(out.startsWith("> action") && out.contains("status=SUCCESS"), out);
        // The same number but a different object identifier shows that a new iteration was stored
        // rather than the first one changed.
        assertNotEquals(PersistenceHelper.getObjectIdentifier(first), PersistenceHelper.getObjectIdentifier(edited));
        // checkInVariantSpec=true leaves the edited iteration checked in.
        assertTrue(!WorkInProgressHelper.isCheckedOut(edited));
        assertEquals("[VB-2 Color=Blue Size=Small, VB-2-FRAME, VB-2-WHEEL]",
                describe(SolutionHelper.getVariantSpecSolution(edited)));
    }

    @Test
    void saveAsCopiesCriteriaAndContent() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("VB-3");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=VSC-3 name=Spec checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Small")));
        VariantSpec source = latest("VSC-3");
        String out = host("action variantspec.saveAsVariantSpec createType=com.lorlevik.wpcfg.doc.VariantSpec"
                + " number=VSC-3-COPY name=Copy sourceVsOid=" + oid(source) + " context=variantspec$infoPage$" + oid(source));
        VariantSpec copy = latest("VSC-3-COPY");
        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL"), out);
        assertTrue(PersistenceHelper.isEquivalent(bike.top, copy.getGenericizable()));
        // The copy gets its own navigation criteria object, with an identifier distinct from the
        // source's.
        assertNotEquals(PersistenceHelper.getObjectIdentifier(source.getNavigationCriteria()),
                PersistenceHelper.getObjectIdentifier(copy.getNavigationCriteria()));
        assertEquals("[VB-3 Color=Red Size=Small, VB-3-FRAME, VB-3-WHEEL]",
                describe(SolutionHelper.getVariantSpecSolution(copy)));
        // the wizard's populator puts the copy in the folder the user selected
        Folder specs = FolderHelper.service.getFolder("/Default/Specs", bike.container);
        // A second copy passes the Specs folder as folder.id with
        // selectedFolderFromFolderContext=true; the check below expects it stored in that folder.
        host("action variantspec.saveAsVariantSpec createType=com.lorlevik.wpcfg.doc.VariantSpec number=VSC-3-MOVED name=Moved"
                + " sourceVsOid=" + oid(source) + " selectedFolderFromFolderContext=true folder.id=" + oid(specs));
        assertTrue(PersistenceHelper.isEquivalent(specs, latest("VSC-3-MOVED").getFolderingInfo().getFolder()));
    }

    /** The components of the model (number, then its parameters), depth first. */
    static String describe(Model model) {
        List<String> parts = new ArrayList<>();
        describe(model, parts);
        return parts.toString();
    }

    private static void describe(Model model, List<String> parts) {
        // Each entry is the model number followed by a space and name=value for each parameter,
        // for example VB-1 Color=Red Size=Large.
        StringBuilder part = new StringBuilder(model.getNumber());
        for (Object p : Collections.list(model.getModelParameters())) {
            part.append(' ').append(((ModelParameter) p).getName()).append('=').append(((ModelParameter) p).getValue());
        }
        parts.add(part.toString());
        // Each child is fully expanded before its next sibling is added, so the list runs depth
        // first after its parent.
        for (Object child : Collections.list(model.getChildModels(false))) {
            describe((Model) child, parts);
        }
    }

    static VariantSpec latest(String number) throws Exception {
        QuerySpec query = new QuerySpec(VariantSpec.class);
        // The index array 0 points each condition at the first and only class of the query,
        // VariantSpec.
        query.appendWhere(new SearchCondition(VariantSpec.class, "master>number", SearchCondition.EQUAL, number),
                new int[] { 0 });
        query.appendAnd();
        // Restricting to latest iterations leaves one row per number, so an edited spec returns
        // its newest iteration.
        query.appendWhere(new SearchCondition(VariantSpec.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                new int[] { 0 });
        QueryResult found = PersistenceHelper.manager.find(query);
        // Takes the first row; callers pass a number they have just created, so a row is expected.
        return (VariantSpec) found.nextElement();
    }
}
