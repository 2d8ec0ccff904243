/*
 * Checks the views, special columns and labels that the options manager's configurable tables
 * report in English. Two helpers flatten a table into plain strings. views swaps each view
 * descriptor's raw name for its localized text and keeps the rest of the descriptor's text, and
 * specialColumns collects each special column attribute's text. The rule and create tests build
 * their tables directly. The tree test first registers an Option subtype through the host, so a
 * second per-type view exists to check.
 */
package com.lorlevik.windchill.option.ocm.view;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.windchill.option.ocm.controller.CreateChoiceTableBuilder;
import com.lorlevik.windchill.option.ocm.controller.CreateOptionTableBuilder;

import wt.util.WTMessage;

/** The views the options manager's configurable tables offer. */
class OcmConfigurableTablesTest {

    /** Each view as "<its name's text> <columns>[ where <filters>] by <sort>". */
    private static List<String> views(ConfigurableTable table) throws Exception {
        List<String> views = new ArrayList<>();
        for (Object view : table.getOOTBTableViews("ocm", Locale.ENGLISH)) {
            String name = ((TableViewDescriptor) view).getName();
            // A view name is read as a resource bundle and a key joined by the last dot, so
            // everything before that dot is the bundle and everything after it is the key.
            int dot = name.lastIndexOf('.');
            // A name with no dot is used as its own text, with no lookup.
            String text = dot < 0 ? name
                    : WTMessage.getLocalizedMessage(name.substring(0, dot), name.substring(dot + 1), null, Locale.ENGLISH);
            // The descriptor's text begins with the raw name, so cutting off that many characters
            // leaves the columns, filters and sort, which then follow the localized text.
            views.add(text + view.toString().substring(name.length()));
        }
        return views;
    }

    private static List<String> specialColumns(ConfigurableTable table) {
        List<String> columns = new ArrayList<>();
        for (Object attribute : table.getSpecialTableColumnsAttrDefinition(Locale.ENGLISH)) {
            columns.add(attribute.toString());
        }
        return columns;
    }

    @Test
    void ruleTablesOfferAViewPerRuleType() throws Exception {
        // Every expected rule view shares this column list; only the filter or sort suffix differs
        // between them.
        String columns = " [statusFamily_General, atoIcon, number, version, infoPageAction, atoRuleType, atoRuleDefinition,"
                + " description, thePersistInfo.modifyStamp]";
        ChoiceRulesTableView global = new ChoiceRulesTableView("ocm.mvc.globalChoiceRule");
        // Only the "All" view carries a sort, and each rule-type view narrows the rows with one
        // atoRuleType filter and no sort.
        assertEquals(List.of("All" + columns + " by [number DESCENDING]",
                "Exclude Rules" + columns + " where [atoRuleType EQUALTO Exclude]",
                "Include Rules" + columns + " where [atoRuleType EQUALTO Include]",
                "Enable Rules" + columns + " where [atoRuleType EQUALTO Enable]",
                "Conditional Rules" + columns + " where [atoRuleType EQUALTO Conditional]"), views(global));
        // Each special column reads as "attribute=label", so one assertion covers both the
        // attribute and its English label.
        assertEquals(List.of("atoRuleType=Rule Type", "atoRuleDefinition=Rule Definition"), specialColumns(global));
        assertEquals("Conditional Rules", global.getLabel(Locale.ENGLISH));
        // The label depends only on the table id given to the constructor: the global id gives
        // "Conditional Rules", the local id "Local Conditional Rules".
        assertEquals("Local Conditional Rules", new ChoiceRulesTableView("ocm.mvc.localChoiceRule").getLabel(Locale.ENGLISH));
    }

    @Test
    void treeOffersAViewPerOptionTypeOnceThereAreSeveral() throws Exception {
        // a subtype of Option, as the host's type manager would define it
        host("type name=WCTYPE|com.lorlevik.windchill.option.model.Option|org.example.EngineOption");
        String columns = " [ocmobjectname, infoPageAction, ocmActionMenu, ocmdescription, ocmobjecttype]";
        // The per-type views share three class filters and a soft_type filter. The subtype's view
        // extends the soft_type value with "|org.example.EngineOption", so the closing bracket is
        // added in each assertion.
        String where = " where [class = com.lorlevik.windchill.option.model.OptionSet, class = wt.inf.container.WTContainer,"
                + " class = com.lorlevik.windchill.option.model.Group, soft_type EQUALTO WCTYPE|com.lorlevik.windchill.option.model.Option";
        List<String> views = views(new OcmTreeView());
        // Only the first position is fixed, and it holds the unfiltered "All" view. The per-type
        // views are checked with contains because their order is not asserted.
        assertEquals("All" + columns, views.get(0));
        assertTrue(views.contains("Option" + columns + where + "]"), views.toString());
        // The view for the registered subtype is labelled "Engine Option" and filters on the full
        // subtype path.
        assertTrue(views.contains("Engine Option" + columns + where + "|org.example.EngineOption]"), views.toString());
    }

    @Test
    void createTablesOfferTheColumnsOfTheirRows() throws Exception {
        ConfigurableTable options = new CreateOptionTableBuilder().buildConfigurableTable("option.mvc.createOptiontable");
        assertEquals("Create Option View", options.getLabel(Locale.ENGLISH));
        assertEquals(List.of("nameAttr=Name", "requiredAttr=Required", "singleChoiceSelAttr=Single Choice",
                "descriptionAttr=Description"), specialColumns(options));
        ConfigurableTable numeric = new CreateChoiceTableBuilder().buildConfigurableTable("option.mvc.createNumericChoicetable");
        // The numeric choice table adds a "Value" column for numericDisplayValue, which the plain
        // choice table checked next lacks.
        assertEquals(List.of("description=Description", "numericDisplayValue=Value"), specialColumns(numeric));
        ConfigurableTable choices = new CreateChoiceTableBuilder().buildConfigurableTable("option.mvc.createChoicetable");
        assertEquals(List.of("description=Description"), specialColumns(choices));
    }
}
