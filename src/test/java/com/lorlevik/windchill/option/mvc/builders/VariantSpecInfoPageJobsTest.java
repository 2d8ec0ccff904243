/*
 * Stores a product, a generic part and a variant spec of that part, then asks the host for the
 * spec's info page. It checks that the variant spec info page builder was picked and printed one
 * row with an empty status field and the In Work state.
 */
package com.lorlevik.windchill.option.mvc.builders;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.doc.VariantSpec;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.inf.container.WTContainerRef;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/** The info page of a variant spec, found by its type as the host finds info pages. */
class VariantSpecInfoPageJobsTest {

    @Test
    void buildsTheInfoPageOfAVariantSpec() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Spec pages"));
        WTPart generic = WTPart.newWTPart("SP-1", "Spreader");
        generic.setContainer(product);
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VS-SP");
        spec.setName("Wide spreader");
        // The generic is stored inline so the spec points at the stored part.
        spec.setGenericizable((WTPart) PersistenceHelper.manager.store(generic));
        spec.setContainerReference(WTContainerRef.newWTContainerRef(product));
        // The stored result replaces spec so that oid below names the persisted object.
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);

        String out = host("table infoPage oid=" + oid(spec));
        assertTrue(out.contains("builders.VariantSpecInfoPageBuilder: JcaInfoConfig"), out);
        assertTrue(out.endsWith("\n  row 1\n    statusFamily_General = \n    state = In Work\n"), out);
    }
}
