package com.lorlevik.windchill.option.generic;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.windchill.option.generic.mvc.LogicReferenceInfo;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.generic.GenericType;
import wt.inf.container.WTContainerRef;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/** The generic data utilities that no table of these packages shows, found as the host finds them. */
class GenericDataUtilitiesJobsTest {

    @Test
    void aVariantSpecLinksToItsGenericPartAndASpecOverAnOptionSetShowsNothing() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Generic links"));
        WTPart generic = WTPart.newWTPart("GL-1", "Loader");
        generic.setContainer(product);
        generic.getMaster().setGenericType(GenericType.DYNAMIC);
        generic = (WTPart) PersistenceHelper.manager.store(generic);
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Loader options");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        VariantSpec ofPart = spec("VS-P", generic, product);
        VariantSpec ofOptionSet = spec("VS-O", optionSet, product);
        DataUtility found = DataUtilityHelper.getDataUtility(new DefaultComponentDescriptor("GenericizableDataUtility"));
        LogicSeparatedDataUtility utility = (LogicSeparatedDataUtility) found;

        JSONObject link = new JSONObject((String) utility.getPlainDataValue("generic", ofPart, null));
        assertEquals("url", link.getString("type"));
        assertTrue(link.getString("label").contains("GL-1"), link.toString());
        assertTrue(link.getString("link").contains(oid(generic).substring(3)), link.toString());
        JSONObject self = new JSONObject((String) utility.getPlainDataValue("generic", generic, null));
        assertEquals(link.getString("link"), self.getString("link"));
        assertEquals("", utility.getPlainDataValue("generic", ofOptionSet, null));
        assertEquals("Configurable Module", found.getLabel("generic", null));
    }

    /** The type icon column of a logic reference, by the id the class serves (the tables show lr_icon). */
    @Test
    void aLogicReferenceShowsTheIconOfItsPartsType() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Logic icons"));
        WTPart logic = WTPart.newWTPart("GL-2", "Logic");
        logic.setContainer(product);
        logic = (WTPart) PersistenceHelper.manager.store(logic);
        DataUtility utility = DataUtilityHelper.getDataUtility(new DefaultComponentDescriptor("logic_reference_type_icon"));

        Object icon = utility.getDataValue("logic_reference_type_icon", new LogicReferenceInfo(logic, "REF-2"), null);
        assertEquals("icon(wtcore/images/wtpart.gif, WTPart)", icon.toString());
    }

    private static VariantSpec spec(String number, wt.generic.Genericizable genericizable, PDMLinkProduct product) throws Exception {
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber(number);
        spec.setName(number);
        spec.setGenericizable(genericizable);
        spec.setContainerReference(WTContainerRef.newWTContainerRef(product));
        return (VariantSpec) PersistenceHelper.manager.store(spec);
    }
}
