/*
 * Runs the variant actions and tables of a generic part through the host example and checks both
 * the text output and the links VariantsHelper.service holds. Parts are made with the host's part
 * command, with their components linked by usage commands, and sometimes attached directly through
 * the service. The tests cover: validation when an attribute or component is missing, detaching
 * from either end of the link, how check-out copies links to the working copy unless a system
 * property turns copying off, finding variants by classification, and the option set filter on
 * variant specs.
 */
package com.lorlevik.windchill.option.variant;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.wpcfg.variants.GenericVariantLink;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.filter.NavigationCriteria;
import wt.generic.GenericType;
import wt.inf.container.WTContainerRef;
import wt.iba.value.DefaultAttributeContainer;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.pdmlink.PDMLinkProduct;

/** The variant jobs as the host runs them: attach, list, find, validate and detach variants of a generic part. */
class VariantJobsTest {

    /**
     * Each test gets its own product: JUnit Jupiter creates a new instance, and so runs this
     * constructor, for each test method.
     */
    private final PDMLinkProduct product;

    VariantJobsTest() throws Exception {
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Variants"));
    }

    /** A stored part with the soft attributes (name, value, ...) that uses the masters of the components, made in the host example. */
    WTPart part(String number, GenericType type, Object[] attributes, WTPart... components) throws Exception {
        // Builds one part command for the product, with the generic type added as a parameter.
        StringBuilder line = new StringBuilder("part number=" + number + " name=\"Part " + number + "\" ContainerOid=" + oid(product)
                + " genericType=" + type);
        // attributes is read as flat name/value pairs, so { "power", "5" } adds " power=5". An odd
        // length throws ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < attributes.length; i += 2) {
            line.append(' ').append(attributes[i]).append('=').append(attributes[i + 1]);
        }
        // The string made returns is resolved through a ReferenceFactory to the stored part.
        WTPart part = (WTPart) new ReferenceFactory().getReference(made(line.toString())).getObject();
        for (WTPart component : components) {
            // Each component is linked by its own usage command, in the order given.
            host("usage oid=" + oid(part) + " child=" + oid(component));
        }
        return part;
    }

    @Test
    void attachesListsValidatesAndDetachesVariants() throws Exception {
        WTPart motor = part("V-M1", GenericType.STANDARD, new Object[0]);
        WTPart fan = part("V-F1", GenericType.STANDARD, new Object[0]);
        // The dynamic generic requires power and uses motor and fan. V-VAR has power and uses
        // motor, while V-PLAIN has no attributes.
        WTPart generic = part("V-GEN", GenericType.DYNAMIC, new Object[] { "power", "5" }, motor, fan);
        WTPart variant = part("V-VAR", GenericType.STANDARD, new Object[] { "power", "3" }, motor);
        WTPart plain = part("V-PLAIN", GenericType.STANDARD, new Object[0], motor);

        String out = host("action part.attachVariants oid=" + oid(generic) + " selected=" + oid(variant) + " selected=" + oid(plain),
                "table generic.mvc.variants oid=" + oid(generic),
                "table com.lorlevik.netmarkets.variant.genericsOfVariant oid=" + oid(variant));
        // Attaching accepts V-VAR and refuses V-PLAIN, listing power as the attribute it lacks.
        // Only the accepted part gets a link.
        assertTrue(out.contains("is a valid Variant for"), out);
        assertTrue(out.contains("cannot be a Variant of"), out);
        assertTrue(out.contains("Missing attributes:\n        power"), out);
        assertEquals(1, VariantsHelper.service.getVariants(generic, false).size());
        // the variants table lists the variant with its status and source; generics of the variant the generic
        assertTrue(out.contains("number = V-VAR"), out);
        assertTrue(out.contains("gvlink_source = Attached"), out);
        assertTrue(out.contains("number = V-GEN"), out);
        // The one link is counted twice: once in the generic's variants table and once in the
        // variant's generics table.
        assertEquals(2, out.split("gvlink_status = Valid").length - 1, out);

        // the variant loses the attribute: validating answers it and the link turns invalid
        ((DefaultAttributeContainer) variant.getAttributeContainer()).deleteAttributeValue(
                ((DefaultAttributeContainer) variant.getAttributeContainer()).getAttributeValues()[0]);
        // Deletes the first attribute value in the variant's container, the only attribute part
        // gave it. The variant is then validated again and detached from its own side, with the
        // generic selected.
        out = host("action part.validateVariants oid=" + oid(generic) + " selected=" + oid(variant),
                "action part.detachVariants oid=" + oid(variant) + " selected=" + oid(generic));
        // Validation reports V-VAR as invalid for lack of power, and the detach leaves the generic
        // with no links.
        assertTrue(out.contains("V-VAR") && out.contains("cannot be a Variant of") && out.contains("        power"), out);
        assertEquals(0, VariantsHelper.service.getVariants(generic, false).size());
    }

    @Test
    void aValidatedLinkKeepsItsStatusAndIsDetachedItself() throws Exception {
        WTPart wheel = part("V-W1", GenericType.STANDARD, new Object[0]);
        WTPart template = part("V-TPL", GenericType.STANDARD, new Object[0], wheel);
        WTPart variant = part("V-TV", GenericType.STANDARD, new Object[0], wheel);
        // Attaches through the service directly, so this link gets no validation output from the
        // host.
        VariantsHelper.service.attach(template, Collections.singleton(variant));
        GenericVariantLink link = (GenericVariantLink) VariantsHelper.service.getVariants(template, false).nextElement();

        // a template's components are all required: the variant without the wheel misses it
        PersistenceHelper.manager.delete((Persistable) PersistenceHelper.manager.navigate(variant, "uses", WTPartUsageLink.class, false).nextElement());
        String out = host("action part.validateVariants oid=" + oid(template) + " selected=" + oid(link));
        assertTrue(out.contains("Missing components:\n        V-W1"), out);
        assertFalse(((GenericVariantLink) VariantsHelper.service.getVariants(template, false).nextElement()).isValid());
        // The link is still returned when getVariants is called with false, but no longer when it
        // is called with true.
        assertEquals(0, VariantsHelper.service.getVariants(template, true).size());

        // a selected link row is detached itself
        host("action part.detachVariants oid=" + oid(template) + " selected=" + oid(link));
        assertEquals(0, VariantsHelper.service.getVariants(template, false).size());
    }

    @Test
    void eachIterationOfAGenericHasItsOwnVariantsCopiedAtCheckOutOrWhenOffAtCheckIn() throws Exception {
        WTPart motor = part("V-M3", GenericType.STANDARD, new Object[0]);
        WTPart generic = part("V-GEN3", GenericType.DYNAMIC, new Object[] { "power", "5" }, motor);
        WTPart variant = part("V-VAR3", GenericType.STANDARD, new Object[] { "power", "3" }, motor);
        VariantsHelper.service.attach(generic, Collections.singleton(variant));
        WTPart workingCopy = (WTPart) CheckOutHelper.doCheckOut(generic);

        // The working copy's table already lists V-VAR3, so the link was copied at check-out.
        // Detaching it there affects only the working copy.
        String out = host("table generic.mvc.variants oid=" + oid(workingCopy),
                "action part.detachVariants oid=" + oid(workingCopy) + " selected=" + oid(variant));

        assertTrue(out.split("> ")[1].contains("number = V-VAR3"), out);
        assertEquals(0, VariantsHelper.service.getVariants(workingCopy, false).size(), out);
        // the original keeps its own link, which is the generic's again after undoing the check-out
        generic = (WTPart) CheckOutHelper.undoCheckOut(workingCopy);
        // Undoing the check-out returns the original generic, whose link was not touched by the
        // detach.
        assertEquals(1, VariantsHelper.service.getVariants(generic, false).size(), out);

        // With copying turned off, the working copy gets no link, yet its table still lists
        // V-VAR3. The iteration created at check-in then has one link.
        System.setProperty("com.lorlevik.wpcfg.variants.copyVariantsOnCheckout", "false");
        try {
            workingCopy = (WTPart) CheckOutHelper.doCheckOut(generic);
            out = host("table generic.mvc.variants oid=" + oid(workingCopy));
            assertEquals(0, VariantsHelper.service.getVariants(workingCopy, false).size(), out);
            // the table shows the original's, and the checked in iteration gets them
            assertTrue(out.contains("number = V-VAR3"), out);
            assertEquals(1, VariantsHelper.service.getVariants((WTPart) CheckOutHelper.doCheckIn(workingCopy), false).size(), out);
        } finally {
            System.clearProperty("com.lorlevik.wpcfg.variants.copyVariantsOnCheckout");
        }
    }

    @Test
    void findsVariantsOfTheGenericsClassification() throws Exception {
        WTPart generic = part("V-FG", GenericType.DYNAMIC, new Object[] { "classification", "Pumps" });
        part("V-P1", GenericType.STANDARD, new Object[] { "classification", "Pumps" });
        part("V-P2", GenericType.STANDARD, new Object[] { "classification", "Valves" });

        // Runs find twice. The first run attaches V-P1, which shares the Pumps classification. The
        // second reports it as already a variant, and V-P2, classified Valves, never appears.
        String out = host("action part.findVariants oid=" + oid(generic), "action part.findVariants oid=" + oid(generic));
        assertTrue(out.contains("V-P1") && out.contains("is a valid Variant for"), out);
        assertTrue(out.contains("is already a Variant of"), out);
        assertFalse(out.contains("V-P2"), out);
        GenericVariantLink link = (GenericVariantLink) VariantsHelper.service.getVariants(generic, false).nextElement();
        assertEquals("V-P1", ((WTPart) link.getVariant()).getNumber());
    }

    @Test
    void theOptionSetFilterEnablesOnlyAStandaloneSpecWithAnOptionSet() throws Exception {
        WTContainerRef container = WTContainerRef.newWTContainerRef(product);
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Variant options");
        optionSet.setContainerReference(container);
        PersistenceHelper.manager.store(optionSet);
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setOptionSet(optionSet);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setName("Variant options criteria");
        criteria.setFilters(java.util.List.of(filter));
        // The two specs share the container and the criteria with the option set filter, and
        // differ only in the product family managed flag: null versus TRUE.
        VariantSpec standalone = spec("VS-A", container, criteria, null);
        VariantSpec managed = spec("VS-B", container, criteria, Boolean.TRUE);

        String out = host("validate optionSetOfVariant " + oid(standalone), "validate optionSetOfVariant " + oid(managed));
        // Splitting on "> validate " puts the standalone spec's answer in answers[1] and the
        // managed one's in answers[2].
        String[] answers = out.split("> validate ");
        assertTrue(answers[1].contains("ENABLED"), answers[1]);
        assertTrue(answers[2].contains("ATTR_HIDDEN"), answers[2]);
    }

    private static VariantSpec spec(String number, WTContainerRef container, NavigationCriteria criteria, Boolean managed)
            throws Exception {
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber(number);
        spec.setName(number);
        spec.setNavigationCriteria(criteria);
        spec.setContainerReference(container);
        // The Boolean is passed on as given, so a null stays null.
        spec.setProductFamilyManaged(managed);
        return (VariantSpec) PersistenceHelper.manager.store(spec);
    }
}
