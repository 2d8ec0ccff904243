/*
 * Renders the pages of a variant spec through the host example's table command and checks the
 * printed component configurations, rows and columns. specWithVariant creates a spec for Red,
 * Large and then makes its top variant directly through the deliverables maker service. column
 * fetches a single cell by calling the data utility registered for a column id, and columns pulls
 * column ids out of printed panel text. The assertions match substrings and indentation of that
 * printed output, so a change to its layout breaks them.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerStrategyEnum;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** A spec's pages: its deliverables tab, the wizard steps of its attributes, the columns it shows in the spec tables. */
class VariantSpecPagesJobsTest {

    @Test
    void theDeliverablesTabNestsTheCompletedAndTheRequestedDeliverables() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("GB-1");
        VariantSpec spec = specWithVariant(bike, "GS-1");

        String tab = host("table variantspec.mvc.deliverables oid=" + oid(spec));
        // The multi-component tab must contain both nested tables, with the variant's number in
        // the deliverable list and a completed request in the request list.
        assertTrue(tab.contains("DeliverablesTableBuilder: MultiComponentConfig")
                && tab.contains(".DeliverableListTableBuilder: JcaTableConfig variantspec.deliverables.deliverableList.table")
                && tab.contains("      number = GB-1-GS-1-1")
                && tab.contains(".RequestInfoListTableBuilder: JcaTableConfig variantspec.deliverables.requestInfoList.table")
                && tab.contains("      delivRQStatus = Completed"), tab);
    }

    @Test
    void theSaveAsAndEditWizardsShowTheSpecsAttributes() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("GB-2");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=GS-2 name=Red checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        VariantSpec spec = latest("GS-2");

        // save as: the copy is named anew
        String saveAs = host("table variantSpec.mvc.attributes oid=" + oid(spec));
        assertTrue(saveAs.contains("SaveAsVariantSpecWizStepComponentBuilder") && saveAs.contains("    name = []\n")
                && saveAs.contains("    number = [GS-2]\n") && saveAs.contains("  column folder.id 'folder.id' FolderPickerDataUtility"),
                saveAs);
        // edit: the version in view mode; the product and the type ahead of name and number when configuring
        String view = host("table editAttributesWizStep oid=" + oid(spec));
        // CONFIGURE_MODE=EDIT switches the same step to the column set compared below.
        String edit = host("table editAttributesWizStep oid=" + oid(spec) + " CONFIGURE_MODE=EDIT");
        // columns keeps the printed order, so both comparisons also fix the order of the columns.
        assertTrue(view.contains("VariantSpecAttributesWizStepBuilder") && columns(view).equals("[name, number, orgid, version]"), view);
        assertEquals("[containerName, itemType, name, number, orgid]", columns(edit), edit);
    }

    @Test
    void theSpecTablesColumnsShowThePartsVersionTheVariantAndTheOptionSet() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("GB-3");
        VariantSpec spec = specWithVariant(bike, "GS-3");

        // Version and iteration of the spec's first iteration, printed as A.1.
        assertEquals("A.1", column("varpecVerIteration", spec).toString());
        // The variant cell is an action whose description is the identity of the spec's variant.
        assertEquals(DeliverablesMakerHelper.getVariant(spec).getIdentity(), ((NmAction) column("varSpecVariant", spec)).getDesc());
        assertTrue(((NmAction) column("variantSpecOptionSet", spec)).getDesc().contains("GB-3 options"));
    }

    /** The spec made through the model (Red, Large) with its top variant made. */
    private static VariantSpec specWithVariant(VariantSpecTestData bike, String number) throws Exception {
        host(CREATE + " actionOid=" + oid(bike.top) + " number=" + number + " name=" + number + " checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        // GEN_TOP_VARIANT makes the top variant straight away, with no request submitted through
        // the host; the third argument is null.
        DeliverablesMakerHelper.service.make(DeliverablesMakerHelper.getDeliverablesMakerInfoBeans(latest(number),
                DeliverablesMakerStrategyEnum.GEN_TOP_VARIANT, null));
        // Reloaded by number after the make call, so the caller gets the latest iteration at that
        // point.
        return latest(number);
    }

    /** The spec's cell in the column, through the data utility registered for it, as a table's rows get it. */
    private static Object column(String id, VariantSpec spec) throws Exception {
        // The utility is looked up by column id, then handed a one-row list before it is asked for
        // that row's value.
        DataUtility utility = DataUtilityHelper.getDataUtility(new DefaultComponentDescriptor(id));
        utility.setModelData(id, Collections.singletonList(spec), null);
        return utility.getDataValue(id, spec, null);
    }

    /** The ids of the columns a printed panel shows. */
    private static String columns(String printed) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Example: the line "  column folder.id 'folder.id' FolderPickerDataUtility" yields
        // folder.id; 9 is the length of the "  column " prefix and the id ends at the next space.
        for (String line : printed.split("\n")) {
            if (line.startsWith("  column ")) {
                ids.add(line.substring(9, line.indexOf(' ', 9)));
            }
        }
        return ids.toString();
    }
}
