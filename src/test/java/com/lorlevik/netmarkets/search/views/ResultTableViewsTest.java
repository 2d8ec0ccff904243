package com.lorlevik.netmarkets.search.views;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import wt.util.WTMessage;

class ResultTableViewsTest {

    /** The text of a view resource entry key (<bundle>.<key>), as the host shows it. */
    private static String text(String entryKey) {
        int dot = entryKey.lastIndexOf('.');
        return WTMessage.getLocalizedMessage(entryKey.substring(0, dot), entryKey.substring(dot + 1), null, Locale.ENGLISH);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "ChoiceResultTableView          | Choice    | Choices     | false | type_icon name description infoPageAction nmActions containerName state thePersistInfo.modifyStamp thePersistInfo.createStamp | ''",
        "ChoicePickerResultTableView    | Choice    | Choices     | true  | type_icon name description containerName thePersistInfo.modifyStamp thePersistInfo.createStamp | ''",
        "GroupResultTableView           | Group     | Groups      | false | type_icon name infoPageAction nmActions containerName thePersistInfo.modifyStamp thePersistInfo.createStamp | ''",
        "OptionResultTableView          | Option    | Options     | false | type_icon name description infoPageAction nmActions containerName thePersistInfo.modifyStamp thePersistInfo.createStamp | ''",
        "OptionSetResultTableView       | OptionSet | Option Sets | false | type_icon name description infoPageAction nmActions containerName version orgid state thePersistInfo.modifyStamp thePersistInfo.createStamp"
            + " | nmActions supportItemChoiceFiltering supportExclusionOptionChoices supportEffectivityOnOptionChoices useExplicitChoiceRuleMembership",
        "OptionSetPickerResultTableView | OptionSet | Option Sets | true  | type_icon name description containerName version state thePersistInfo.modifyStamp thePersistInfo.createStamp | ''" })
    void eachViewGivesItsTypeLabelAndViews(String view, String type, String label, boolean picker, String columns,
            String specialColumns) throws Exception {
        SearchAbstractResultTableView table = (SearchAbstractResultTableView) Class
                .forName(getClass().getPackageName() + "." + view).getDeclaredConstructor().newInstance();

        assertArrayEquals(new Class<?>[] { Class.forName("com.lorlevik.windchill.option.model." + type) }, table.getClassTypes());
        assertEquals(label, table.getLabel(Locale.ENGLISH));
        assertEquals(picker, table.isPickerOnlyView());

        List<?> views = table.getOOTBTableViews("search.table", Locale.ENGLISH);
        assertEquals(1, views.size());
        TableViewDescriptor only = (TableViewDescriptor) views.get(0);
        assertEquals(table.getOOTBActiveViewName(), only.getName());
        assertEquals("All " + label, text(only.getName()));
        List<String> names = new ArrayList<>();
        for (Object column : only.getTableColumnDefinition()) {
            names.add(((TableColumnDefinition) column).getName());
        }
        assertEquals(columns, String.join(" ", names));

        List<String> special = new ArrayList<>();
        for (Object attribute : table.getSpecialTableColumnsAttrDefinition(Locale.ENGLISH)) {
            special.add(((Attribute.AbstractAttribute) attribute).getId());
        }
        assertEquals(specialColumns, String.join(" ", special));
    }
}
