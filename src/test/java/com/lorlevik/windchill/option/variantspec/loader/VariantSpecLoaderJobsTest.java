/*
 * Makes a product with an option set, an option LColor with choice LRed, a configurable part LB-1
 * registered on the set and a plain part LB-2, all through host commands. It then writes a
 * three-sheet workbook of part specs, option filter specs and navigation criteria.
 * VariantSpecLoader runs twice: once without credentials while a user outside the Platform
 * Structures group is signed in, and once with a group member's credentials. The test checks the
 * refusal, the single report file in wt.home/logs, and the spec that was stored. A finally block
 * restores the administrator session and clears both system properties so later tests are not
 * affected.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.part.WTPart;
import wt.session.SessionHelper;

/** The variant spec loader run as a program in the host example, on data made there and a spreadsheet made for the test. */
class VariantSpecLoaderJobsTest {

    @TempDir
    Path home;

    @Test
    void loaderLoadsTheRowsOfAPlatformStructuresUser() throws Exception {
        // the product, its option set with LColor (LRed), a configurable part it is registered on and a plain one
        String product = made("product name=LB");
        // The product is passed as the container of every action and part made below.
        String c = " ContainerOid=" + product;
        host("action filterTemplate.createOptionSet oid=" + product + c + " createType=" + OptionSet.class.getName() + " name=LB-options",
                "action option.createOptions oid=" + product + c + " context=list createType=" + Option.class.getName() + " r1NAME=LColor");
        String color = made("find " + Option.class.getName() + " name=LColor");
        host("action choice.createChoices oid=" + color + c + " context=list createType=" + Choice.class.getName() + " name=LRed number=CH-LRed");
        color = made("find " + Option.class.getName() + " name=LColor");
        String red = made("find " + Choice.class.getName() + " name=LRed");
        // LRed is marked as selected for LColor in the option set, using the map form the choices
        // table posts: {'choiceOid':{'selectionStatus':true}}.
        host("action filterTemplate.manageChoices oid=" + made("find " + OptionSet.class.getName() + " name=LB-options")
                + " choiceInfoBeanFactory=manageChoice tableID=choices choices$oids=" + color + " choices$selectedOptionChoices$" + color
                + "={'" + red + "':{'selectionStatus':true}}");
        String bike = made("part number=LB-1 name=Bike genericType=dynamic" + c);
        // NFTemplates takes the option set's oid without its first three characters.
        host("part number=LB-2 name=Frame" + c, "action filterTemplate.registerOptionSet oid=" + bike + " NFTemplates="
                + made("find " + OptionSet.class.getName() + " name=LB-options").substring(3));

        File xlsx = home.resolve("specs.xlsx").toFile();
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
            // Each sheet's row 0 holds the headers; a data row fills only the columns it names.
            row(book.createSheet("Part Config Specs"), 0, "Name", "View", "Lifecycle", "Baseline", "Effectivity Date");
            row(book.getSheetAt(0), 1, "Latest");
            row(book.createSheet("Option Filter Config Specs"), 0, "Name", "Lifecycle", "Effectivity Date");
            row(book.getSheetAt(1), 1, "Latest rules");
            XSSFSheet criteria = book.createSheet("Navigation Criteria");
            row(criteria, 0, "Navigation Criteria");
            // The option columns lie between Start Options and End Options, and the heading names
            // the option. In each data row, index 17, under LColor, holds the choice LRed.
            row(criteria, 1, "Name", "Number", "Description", "Folder", "Create Variants", "Part", "Revision",
                    "Iteration", "Option Set", "Revision", "Iteration", "Apply to Top", "Part Config Specs",
                    "Option Filter Config Specs", "Rule Checking Disabled", "Filter Mode", "Start Options", "LColor",
                    "End Options");
            // Number is left empty, so the host assigns the number; the report checks it as ten
            // digits.
            row(criteria, 2, "LS-1", "", "red bike", "/Default", "", "LB-1", "", "", "", "", "", "", "Latest",
                    "Latest rules", "", "Standard", "", "LRed");
            // LS-2 points at the plain part LB-2 and should be rejected as not configurable.
            row(criteria, 3, "LS-2", "", "frame", "/Default", "", "LB-2", "", "", "", "", "", "", "Latest",
                    "Latest rules", "", "Standard", "", "LRed");
            // LS-3 names a part that does not exist, so revision and iteration are reported as
            // null.
            row(criteria, 4, "LS-3", "", "no bike", "/Default", "", "NO-SUCH-PART", "", "", "", "", "", "", "Latest",
                    "Latest rules", "", "Standard", "", "LRed");
            book.write(out);
        }

        // The loader writes its report under wt.home/logs, so that directory is created first.
        Files.createDirectories(home.resolve("logs"));
        String out;
        try {
            // Order matters. The properties are set and Loader is added to the group, then
            // Outsider signs in. The first run has no credentials and runs as Outsider; the second
            // logs in with -u Loader.
            out = host("set wt.home=" + home + " " + PlatformStructuresFacade.INSTALLED_PROPERTY + "=true", "user name=Loader",
                    "group name=\"" + PlatformStructuresFacade.USERS_GROUP + "\" member=Loader", "user name=Outsider signIn=true",
                    "run " + VariantSpecLoader.class.getName() + " -d " + xlsx, "run " + VariantSpecLoader.class.getName() + " -d " + xlsx + " -u Loader -p pwd");
        } finally {
            host("user name=" + SessionHelper.ADMINISTRATOR + " signIn=true");
            System.clearProperty(PlatformStructuresFacade.INSTALLED_PROPERTY);
            System.clearProperty("wt.home");
        }
        // the user outside the group is refused; the member's rows are loaded and reported
        assertTrue(out.contains("xlsx\nLogin as a site administrator user or a member of the Platform Structures group"), out);
        File[] reports = home.resolve("logs").toFile().listFiles();
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertEquals(1, reports.length, out);
        // the new spec is numbered as the host numbers it
        assertTrue(report.matches("Row Number 3: Variant Spec - \\d{10}, LS-1, A.1 created.\n"
                + "Row Number 4: Error - Given part is not configurable. Variant Specification can only be created for configurable parts.\n"
                + "Row Number 5: Error - Part with number: NO-SUCH-PART   revision: null   iteration: null not found."
                + " Please provide valid Part details.\n"), report);
        // ReferenceFactory turns the oid string printed by find into the stored spec.
        VariantSpec spec = (VariantSpec) new ReferenceFactory().getReference(made("find " + VariantSpec.class.getName() + " name=LS-1")).getObject();
        assertEquals("red bike LB-1", spec.getDescription() + " " + ((WTPart) spec.getGenericizable()).getNumber());
        // The spec should hold exactly one selected choice, and that choice must be LRed.
        QueryResult selected = DocHelper.service.getSelectedChoices(spec);
        assertTrue(selected.size() == 1 && oid((Choice) selected.nextElement()).equals(red));
    }

    /**
     * An empty value creates no cell at all, so the cell is missing rather than blank.
     */
    private static void row(XSSFSheet sheet, int index, String... values) {
        XSSFRow row = sheet.createRow(index);
        for (int i = 0; i < values.length; i++) {
            if (!values[i].isEmpty()) {
                row.createCell(i).setCellValue(values[i]);
            }
        }
    }
}
