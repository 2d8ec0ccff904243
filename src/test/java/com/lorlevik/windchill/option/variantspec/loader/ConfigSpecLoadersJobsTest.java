/*
 * Writes small one-sheet xlsx files with Apache POI into a per-test temporary directory and runs a
 * loader on them through the host's run command, with a good file and a bad file in one call. The
 * good file must give no error and the bad file exactly one. The bad file's list of invalid names
 * is sorted by sorted() before the comparison, because its order is not fixed.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PartConfigSpecLoader and ATORuleConfigSpecLoader run as programs in the host example: each validates the sheet of its spreadsheet. */
class ConfigSpecLoadersJobsTest {

    /**
     * JUnit makes a new directory for each test, so the same file names (good.xlsx, bad.xlsx) can
     * be used in every test.
     */
    @TempDir
    Path home;

    @Test
    void partConfigSpecLoaderValidatesItsSheetsNames() throws Exception {
        // The trailing space separates the class name from the sheet path that sheet() returns.
        String run = "run " + PartConfigSpecLoader.class.getName() + " ";
        // a blank (formatted) cell names nothing
        String out = host(run + sheet("good.xlsx", new String[] { "Name", "View", "Lifecycle", "Baseline" },
                new String[] { "Latest", "Design", "INWORK", "" }, new String[] { "Manufacturing", "", "RELEASED" }),
                run + sheet("bad.xlsx", new String[] { "Name", "View", "Lifecycle" }, new String[] { "Latest", "Nowhere", "INWORK" },
                        new String[] { "Other", "Elsewhere", "SHIPPED" }));
        // Splitting on "error: " gives one more piece than there are matches, so one error gives
        // two pieces and 2 − 1 = 1.
        assertEquals(1, out.split("error: ").length - 1, out);
        // After sorting, "Nowhere, Elsewhere" becomes "Elsewhere, Nowhere". Manufacturing's blank
        // View cell and the good file's empty Baseline cell produce no error.
        assertTrue(sorted(out).endsWith("\nerror: wt.util.WTException: Invalid view names found: Elsewhere, Nowhere."
                + " Please correct and reload spreadsheet.\n"), out);
    }

    @Test
    void atoRuleConfigSpecLoaderValidatesItsSheetsLifecycles() throws Exception {
        String run = "run " + ATORuleConfigSpecLoader.class.getName() + " ";
        // In the bad sheet RELEASED is accepted, so only LOST and SHIPPED are reported; the good
        // sheet's blank lifecycle is accepted.
        String out = host(run + sheet("good.xlsx", new String[] { "Name", "Lifecycle" }, new String[] { "Latest rules", "RELEASED" },
                new String[] { "Any rules", "" }), run + sheet("bad.xlsx", new String[] { "Name", "Lifecycle" },
                        new String[] { "Latest rules", "SHIPPED" }, new String[] { "Other rules", "LOST" },
                        new String[] { "Released rules", "RELEASED" }));
        assertEquals(1, out.split("error: ").length - 1, out);
        assertTrue(sorted(out).endsWith("\nerror: wt.util.WTException: Invalid Lifecycle state names found: LOST, SHIPPED."
                + " Please correct and reload spreadsheet.\n"), out);
    }

    @Test
    void rowsAfterAMissingRowAreRead() throws Exception {
        // The null entry leaves row index 2 missing and puts Other at index 3. The error about
        // Nowhere can only come from reading past the gap.
        String out = host("run " + PartConfigSpecLoader.class.getName() + " " + sheet("gap.xlsx",
                new String[] { "Name", "View" }, new String[] { "Latest", "Design" }, null, new String[] { "Other", "Nowhere" }));
        assertTrue(out.contains("error: wt.util.WTException: Invalid view names found: Nowhere."), out);
    }

    /** A spreadsheet of one sheet with the rows; an empty value is a blank cell, a null row a missing one. */
    private String sheet(String name, String[]... rows) throws Exception {
        String file = home.resolve(name).toString();
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = book.createSheet("Config Specs");
            // Row index r is the entry's position in rows, so a null entry leaves a gap instead of
            // moving later rows up.
            for (int r = 0; r < rows.length; r++) {
                if (rows[r] == null) {
                    continue;
                }
                XSSFRow row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    // A cell with no value is written as a blank cell, which still exists in the
                    // row, unlike a cell in a missing row.
                    if (rows[r][c].isEmpty()) {
                        row.createCell(c);
                    } else {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            book.write(out);
        }
        return file;
    }

    /** The message with its list of names ("found: a, b.") in order; the loaders collect them in a set. */
    private static String sorted(String message) {
        // Seven is the length of "found: ". In "...found: Nowhere, Elsewhere. Please...", from
        // points at the N of Nowhere.
        int from = message.lastIndexOf("found: ") + 7;
        // The list ends at the first '.' after it, so a name that contains a '.' would cut the
        // list short.
        int to = message.indexOf('.', from);
        String[] names = message.substring(from, to).split(", ");
        java.util.Arrays.sort(names);
        return message.substring(0, from) + String.join(", ", names) + message.substring(to);
    }
}
