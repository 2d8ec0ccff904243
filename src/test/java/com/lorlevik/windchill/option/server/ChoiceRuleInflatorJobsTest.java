package com.lorlevik.windchill.option.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlevik.core.components.command.delegate.InflatorHelper;
import com.lorlevik.netmarkets.model.NmOid;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rows of the options manager's rule tables, made by the inflator the host finds for each table. */
class ChoiceRuleInflatorJobsTest {

    @Test
    void ruleRowsBecomeTheRulesInfosAndOtherRowsStayAsTheyAre() throws Exception {
        ServerTestData data = new ServerTestData("Rollers");
        NmOid include = new NmOid(data.include("INC-1", "Red", null, "Large"));
        NmOid exclude = new NmOid(data.exclude("EX-1", null, "Red", "Small"));
        NmOid conditional = new NmOid(data.conditional("CR-1", null, "Red", "Small"));
        NmOid group = new NmOid(data.exterior);

        List<String> rows = new ArrayList<>();
        for (Object row : InflatorHelper.getInflator("ocm.globalMapping").inflateWherePossible(List.of(include, exclude, group), null)) {
            rows.add(row.getClass().getSimpleName() + " " + ((ChoiceRuleInfo) row).getNumber());
        }
        rows.sort(null);
        assertEquals(List.of("ChoiceConstraintInfo EX-1", "ChoiceMappingInfo INC-1"), rows);
        Object row = InflatorHelper.getInflator("ocm.mvc.globalChoiceRule").inflateWherePossible(List.of(conditional), null).get(0);
        assertEquals("ConditionalRuleInfo", row.getClass().getSimpleName());
        assertEquals(List.of(data.exterior), InflatorHelper.getInflator("ocm.localConstraint").inflateWherePossible(List.of(group), null));
    }
}
