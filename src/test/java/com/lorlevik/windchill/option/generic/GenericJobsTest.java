/*
 * Runs the generic part jobs through the host: adding, listing and deleting logic references, the
 * error for a missing reference text, the template-of-generic column, the logic base report, and
 * validators that answer ENABLED or HIDDEN. JUnit Jupiter creates a new instance for each test by
 * default, so every test stores its own product and part(...) puts parts of a given generic type
 * into it. The validator tests set the engineering-group system property and group membership, and
 * undo both in finally blocks.
 */
package com.lorlevik.windchill.option.generic;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;
import com.lorlevik.core.components.rendering.guicomponents.UrlDisplayComponent;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.generic.GenericHelper;
import wt.generic.GenericType;
import wt.org.OrganizationServicesHelper;
import wt.org.WTGroup;
import wt.org.WTPrincipal;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.session.SessionHelper;
import wt.vc.VersionControlHelper;

/** The generic part jobs as the host runs them: logic references, templates, the logic base report and the validators. */
class GenericJobsTest {

    /**
     * Set once per test instance by the constructor, so every part a test creates shares this
     * container.
     */
    private final PDMLinkProduct product;

    GenericJobsTest() throws Exception {
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Generics"));
    }

    WTPart part(String number, GenericType type) throws Exception {
        WTPart part = WTPart.newWTPart(number, "Part " + number);
        part.setContainer(product);
        // The generic type is set on the master before the part is stored, so the stored master
        // carries it.
        part.getMaster().setGenericType(type);
        return (WTPart) PersistenceHelper.manager.store(part);
    }

    @Test
    void addsListsAndDeletesLogicReferences() throws Exception {
        WTPart part = part("G-LR", GenericType.DYNAMIC);
        WTPart logic = part("G-LOGIC", GenericType.DYNAMIC);
        // the picker's reference field, named by its data utility, is the form field the processor reads
        TextBox field = (TextBox) DataUtilityHelper.getDataUtility(new DefaultComponentDescriptor("extLogicRef"))
                .getDataValue("extLogicRef", logic, null);
        // This field name becomes the parameter key under which the reference text is passed in
        // the command below.
        String text = field.getName();

        // Adds the reference REF-1 and, in the same call, renders both the table of the part and
        // the table of the logic part.
        String out = host("action generic.addLogicReference oid=" + oid(part) + " selected=" + oid(logic) + " " + text + "=REF-1",
                "table generic.mvc.logicreferencetable oid=" + oid(part),
                "table generic.mvc.logicreferencebytable oid=" + oid(logic));
        assertTrue(out.contains("status=SUCCESS"), out);
        // the reference is on the part's new iteration; the table of the part lists the logic part, the other way the part
        WTPart latest = (WTPart) VersionControlHelper.getLatestIteration(part);
        assertEquals(1, GenericHelper.service.getExternalLogicLinks(latest).size());
        assertTrue(out.contains("number = G-LOGIC") && out.contains("reference = REF-1"), out);
        // The version column of the logic part shows a revision beginning with A.
        assertTrue(out.contains("logic_reference_version = A."), out);
        assertTrue(out.contains("number = G-LR"), out);

        // Deletion targets the newer iteration that the add created, not the original part.
        out = host("action generic.deleteLogicReference oid=" + oid(latest) + " selected=" + oid(logic));
        assertTrue(out.contains("status=SUCCESS"), out);
        assertEquals(0, GenericHelper.service.getExternalLogicLinks(
                (WTPart) VersionControlHelper.getLatestIteration(latest)).size());
    }

    @Test
    void aMissingReferenceTextAnswersTheProcessorsError() throws Exception {
        WTPart part = part("G-LR2", GenericType.DYNAMIC);
        WTPart logic = part("G-LOGIC2", GenericType.DYNAMIC);

        // The reference-text parameter is left out entirely.
        String out = host("action generic.addLogicReference oid=" + oid(part) + " selected=" + oid(logic));
        assertTrue(out.contains("error:"), out);
        // The failed add must not have created a link on the part's newest iteration.
        assertEquals(0, GenericHelper.service.getExternalLogicLinks(
                (WTPart) VersionControlHelper.getLatestIteration(part)).size());
    }

    @Test
    void showsTheTemplateOfAGenericAndTheLogicBaseReport() throws Exception {
        WTPart template = part("G-TPL", GenericType.STANDARD);
        WTPart generic = part("G-GEN", GenericType.DYNAMIC);
        // Attaching makes G-TPL the template of the generic, which the column below has to show.
        VariantsHelper.service.attach(template, Collections.singleton(generic));

        // the data utility of the column, as the host finds it
        DataUtility utility = DataUtilityHelper.getDataUtility(new DefaultComponentDescriptor("templateOfGeneric"));
        UrlDisplayComponent link = (UrlDisplayComponent) utility.getDataValue("templateOfGeneric", generic, null);
        // The link points at the template by its oid, and its label carries the template's number.
        assertTrue(link.getLink().endsWith("?oid=" + oid(template)), link.getLink());
        assertTrue(link.getLabelForTheLink().contains("G-TPL"), link.getLabelForTheLink());

        // The report answers with a script that opens the logic base page in BOM mode.
        String script = host("action part.logicBaseReport oid=" + oid(generic) + " displayMode=bom");
        assertTrue(script.contains("viewLogicBase.jsp") && script.contains("action=LogicBaseBOM"), script);
        // An oid of a part the test never stored must give an error and no script.
        String unknown = host("action part.logicBaseReport oid=OR:wt.part.WTPart:987654321");
        assertTrue(unknown.contains("error: ") && !unknown.contains("viewLogicBase"), unknown);
    }

    @Test
    void theGenericAndVariantValidatorsAnswerOnConfigurableAndPlainParts() throws Exception {
        WTPart generic = part("G-VAL", GenericType.DYNAMIC);
        WTPart plain = part("G-PLAIN", GenericType.STANDARD);
        WTPart variant = part("G-VARIANT", GenericType.VARIANT);
        WTPart collapsible = part("G-COLLAPSIBLE", GenericType.DYNAMIC);
        collapsible.getMaster().setCollapsible(true);
        WTGroup engineers = OrganizationServicesHelper.manager.createGroup("G-Validators");
        engineers.addMember(SessionHelper.getPrincipal());
        // Names the engineering group whose members the validators allow; it is cleared in the
        // finally block.
        System.setProperty("com.lorlevik.wpcfg.engineeringGroup", "G-Validators");
        String out;
        try {
            // Fifteen validations in one call; after splitting on "> validate ", answers[1]
            // through answers[15] follow this order.
            out = host("validate attachVariants " + oid(generic), "validate attachVariants " + oid(plain),
                    "validate validateVariants " + oid(variant),
                    "validate requestVariant " + oid(generic), "validate requestVariant " + oid(plain),
                    "validate templateOfGeneric " + oid(generic), "validate templateOfGeneric " + oid(plain),
                    "validate variantspecsofvariant " + oid(variant), "validate variantspecsofvariant " + oid(plain),
                    "validate genericConfigurableContext " + oid(generic), "validate genericConfigurableContext " + oid(plain),
                    "validate genericsOfVariant " + oid(variant), "validate genericsOfVariant " + oid(plain),
                    "validate gvlink_status " + oid(generic), "validate variants " + oid(collapsible));
        } finally {
            engineers.removeMember(SessionHelper.getPrincipal());
            System.clearProperty("com.lorlevik.wpcfg.engineeringGroup");
        }
        String[] answers = out.split("> validate ");
        assertTrue(answers[1].contains("ENABLED"), answers[1]);
        // A standard part is hidden from attachVariants, while the dynamic generic before it is
        // enabled.
        assertTrue(answers[2].contains("HIDDEN"), answers[2]);
        assertTrue(answers[3].contains("ENABLED"), answers[3]);
        // The pairs from answers 4 to 13 answer on a configurable part first and a plain part
        // second: ENABLED, then HIDDEN.
        assertTrue(answers[4].contains("ENABLED") && answers[5].contains("HIDDEN"), answers[4] + answers[5]);
        assertTrue(answers[6].contains("ENABLED") && answers[7].contains("HIDDEN"), answers[6] + answers[7]);
        assertTrue(answers[8].contains("ENABLED") && answers[9].contains("HIDDEN"), answers[8] + answers[9]);
        assertTrue(answers[10].contains("ENABLED") && answers[11].contains("HIDDEN"), answers[10] + answers[11]);
        assertTrue(answers[12].contains("ENABLED") && answers[13].contains("HIDDEN"), answers[12] + answers[13]);
        // gvlink_status is hidden even on the dynamic generic.
        assertTrue(answers[14].contains("HIDDEN"), answers[14]);
        // a collapsible master hides variants
        assertTrue(answers[15].contains("HIDDEN"), answers[15]);
    }

    @Test
    void onlyAnEngineeringUserMayAttachVariants() throws Exception {
        WTPart generic = part("G-ENG", GenericType.DYNAMIC);
        WTGroup engineers = OrganizationServicesHelper.manager.createGroup("G-Engineers");
        engineers.addMember(SessionHelper.getPrincipal());
        System.setProperty("com.lorlevik.wpcfg.engineeringGroup", "G-Engineers");
        // The returned principal, restored afterwards, is the session user added to the group,
        // while G-Sales is not a member.
        WTPrincipal engineer = SessionHelper.manager.setPrincipal("G-Sales");
        try {
            String sales = host("validate attachVariants " + oid(generic));
            SessionHelper.manager.setPrincipal(engineer);
            String engineering = host("validate attachVariants " + oid(generic));
            // Only the engineering member sees attachVariants enabled.
            assertTrue(sales.contains("HIDDEN"), sales);
            assertTrue(engineering.contains("ENABLED"), engineering);
        } finally {
            SessionHelper.manager.setPrincipal(engineer);
            System.clearProperty("com.lorlevik.wpcfg.engineeringGroup");
        }
    }
}
