/*
 * Starts SelectorPanelMainDriver in a separate JVM, waits up to 60 seconds, and checks the exit
 * status and printed lines. The expected text follows the driver's steps: four 16x16 arrow icons,
 * 18 items left after two were moved, and the selection printed as 5 then 3 after the move up.
 */
package com.lorlevik.ddl.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SelectorPanelMainTest {

    @Test
    void mainShowsTheArrowsAndPrintsTheSelection() throws Exception {
        // SelectorPanel.main ends with System.exit, so it runs in a JVM of its own.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // When the test's loader is a URLClassLoader its URLs are appended, so entries added by
        // that loader reach the child as well.
        if (getClass().getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) getClass().getClassLoader()).getURLs()) {
                cp.append(File.pathSeparator).append(Paths.get(url.toURI()));
            }
        }
        // Uses the java launcher of the running runtime and merges stderr into stdout, so the
        // output checked below holds both.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
                .toString(), "-cp", cp.toString(), SelectorPanelMainDriver.class.getName())
                .redirectErrorStream(true).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "SelectorPanel.main did not end");
        String out = new String(p.getInputStream().readAllBytes());

        // The whole output is the failure message, so a failed run shows what the child printed.
        assertEquals(0, p.exitValue(), out);
        for (String line : new String[] { "icon arrowRight.png 16x16", "icon arrowLeft.png 16x16",
                "icon arrowUp.png 16x16", "icon arrowDown.png 16x16", "left 18",
                "Selected: [5,3,]" }) {
            // The trailing newline keeps a longer line with the same start, such as left 180, from
            // matching.
            assertTrue(out.contains(line + "\n"), out);
        }
    }
}
