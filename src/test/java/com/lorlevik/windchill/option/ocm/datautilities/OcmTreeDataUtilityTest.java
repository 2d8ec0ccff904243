/*
 * Runs the options manager tree table through the host's table command for an option and for an
 * option set, and checks the printed view, the columns and the row values. The product gets a
 * description first, so the description column has a value to show. The output of both commands is
 * split per command and each part is checked separately.
 */
package com.lorlevik.windchill.option.ocm.datautilities;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.OcmTestData;

import wt.fc.PersistenceHelper;

/** The options manager tree's columns through the host example's table command. */
class OcmTreeDataUtilityTest {

    @Test
    void treeRowsShowTheColumnsOfTheTreesViewInItsOrderAndAnIdThatIsTheMastersForVersionedObjects() throws Exception {
        OcmTestData d = new OcmTestData("Tree");
        d.product.setDescription("Carts for kids");
        PersistenceHelper.manager.modify(d.product);
        OptionSet os = d.optionSet("Tree set", false);
        String c = " ContainerOid=" + oid(d.product) + " optionType=WCTYPE|com.lorlevik.windchill.option.model.Option";
        String out = host("table optionmanager.mvc.treetable oid=" + oid(d.options.get("Color")) + c,
                "table optionmanager.mvc.treetable oid=" + oid(os) + c);
        // Index 0 is the text before the first command. Index 1 is the tree asked from Color and
        // index 2 the tree asked from the option set.
        String[] trees = out.split("> table ");

        // an option's tree is its container's; its columns are its view's, in the view's order
        assertTrue(trees[1].contains("  view com.lorlevik.windchill.option.optionResource.TABLEVIEW_ALL [ocmobjectname, infoPageAction,"), out);
        assertTrue(trees[1].contains("  column ocmobjectname 'Identity' OcmTreeDataUtility\n  column infoPageAction 'infoPageAction' "
                + "DefaultDataUtility\n  column ocmActionMenu 'Action' OcmActionMenuDataUtility\n  column ocmdescription 'Description' "
                + "OcmTreeDataUtility\n  column ocmobjecttype 'ocmobjecttype' OcmTreeDataUtility\n  column ocmrowuniqueid"), out);
        // The product's identity cell shows its icon and type label, then its name.
        assertTrue(trees[1].contains("ocmobjectname = icon(wtcore/images/pdmlinkproduct.gif, PDMLink Product) Tree\n"), out);
        assertTrue(trees[1].contains("ocmdescription = Carts for kids\n    ocmobjecttype = PDMLink Product\n"), out);
        // The product is not versioned, so its row id is its own object identifier.
        assertTrue(trees[1].contains("ocmrowuniqueid = " + PersistenceHelper.getObjectIdentifier(d.product).getStringValue() + "\n"), out);
        // an option set's row is keyed by its master, the same for all its versions
        assertTrue(trees[2].contains("ocmobjectname = icon(wtcore/images/optionset.gif, Option Set) Tree set, A.1\n"), out);
        // The option set's row id is its master's identifier rather than the version's.
        assertTrue(trees[2].contains("ocmrowuniqueid = " + PersistenceHelper.getObjectIdentifier(os.getMaster()).getStringValue()), out);
    }
}
