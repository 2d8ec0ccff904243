/*
 * Checks how two where-assigned tables are set up: their class types, label, default sort, active
 * view name, default views and extra columns. The views helper turns each default view into
 * readable text by looking up its resource-key name, so the expected lists compare localized names
 * plus the columns, filters and sort. Both tables share one column list and one sort. The choice
 * table also offers two CAD views and two extra child columns that the alias table lacks.
 */
package com.lorlevik.windchill.option.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import wt.epm.EPMDocument;
import wt.epm.structure.EPMMemberLink;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.util.WTMessage;

class WhereAssignedConfigurableTablesTest {

    /**
     * The columns in the order each view prints them; every expected view below uses this same
     * list.
     */
    private static final String COLUMNS = "[statusFamily_General, type_icon, number, version, nmActions (hidden), infoPageAction,"
            + " name, containerName, state, thePersistInfo.modifyStamp, folder.id, childNumber, childName]";
    private static final String SORT = " by [thePersistInfo.modifyStamp DESCENDING]";

    /** Each view as "<its name's text> <columns>[ where <filters>] by <sort>". */
    private static List<String> views(JCAConfigurableTable table) throws Exception {
        List<String> views = new ArrayList<>();
        for (Object view : table.getOOTBTableViews("whereAssigned", Locale.ENGLISH)) {
            String name = ((TableViewDescriptor) view).getName();
            // The name is read as a resource bundle and key split at the last dot, like the active
            // view names asserted below; a name with no dot gives -1 here, and substring then
            // throws.
            int dot = name.lastIndexOf('.');
            // The localized text replaces the name at the front of the view's text, which relies
            // on toString starting with getName.
            views.add(WTMessage.getLocalizedMessage(name.substring(0, dot), name.substring(dot + 1), null, Locale.ENGLISH)
                    + view.toString().substring(name.length()));
        }
        return views;
    }

    private static List<String> specialColumns(JCAConfigurableTable table) {
        List<String> columns = new ArrayList<>();
        // Each attribute prints as "key=label", for example "childNumber=Child Number".
        for (Object attribute : table.getSpecialTableColumnsAttrDefinition(Locale.ENGLISH)) {
            columns.add(attribute.toString());
        }
        return columns;
    }

    @Test
    void theWhereAssignedTablesGiveTheirTypesLabelViewsAndColumns() throws Exception {
        ChoiceWhereAssignedConfigurableTable choice = new ChoiceWhereAssignedConfigurableTable();
        // assertArrayEquals also checks the order of the class types.
        assertArrayEquals(new Class<?>[] { WTPart.class, WTPartUsageLink.class, EPMDocument.class, EPMMemberLink.class },
                choice.getClassTypes());
        assertEquals("Assigned to Following Objects", choice.getLabel(Locale.ENGLISH));
        assertEquals("thePersistInfo.modifyStamp", choice.getDefaultSortColumn());
        assertEquals("com.lorlevik.windchill.option.optionResource.DEFAULT_CHOICE_WHERE_ASSIGNED_VIEW",
                choice.getOOTBActiveViewName());
        assertEquals(List.of("All " + COLUMNS + SORT,
                "Parts " + COLUMNS + " where [class = wt.part.WTPart]" + SORT,
                "Part Usages " + COLUMNS + " where [class = wt.part.WTPart, class = wt.part.WTPartUsageLink]" + SORT,
                "CAD Documents " + COLUMNS + " where [class = wt.epm.EPMDocument]" + SORT,
                "CAD Document Usages " + COLUMNS + " where [class = wt.epm.EPMDocument, class = wt.epm.structure.EPMMemberLink]"
                        + SORT), views(choice));
        assertEquals(List.of("childNumber=Child Number", "childName=Child Name"), specialColumns(choice));

        ExpressionAliasWhereAssignedConfigurableTable alias = new ExpressionAliasWhereAssignedConfigurableTable();
        assertArrayEquals(new Class<?>[] { WTPart.class, WTPartUsageLink.class }, alias.getClassTypes());
        assertEquals("Assigned to Following Objects", alias.getLabel(Locale.ENGLISH));
        assertEquals("com.lorlevik.windchill.option.optionResource.DEFAULT_ALIAS_WHERE_ASSIGNED_VIEW",
                alias.getOOTBActiveViewName());
        // Unlike the choice table, the alias table's part-usage view filters on the usage link
        // class alone.
        assertEquals(List.of("All " + COLUMNS + SORT,
                "Parts " + COLUMNS + " where [class = wt.part.WTPart]" + SORT,
                "Part Usages " + COLUMNS + " where [class = wt.part.WTPartUsageLink]" + SORT), views(alias));
        // The alias table has no special columns at all.
        assertEquals(List.of(), specialColumns(alias));
    }
}
