package com.lorlevik.windchill.option.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.windchill.option.generic.mvc.LogicReferenceInfo;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/** The generic data utilities that no table of these packages shows, found as the host finds them. */
class GenericDataUtilitiesJobsTest {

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
}
