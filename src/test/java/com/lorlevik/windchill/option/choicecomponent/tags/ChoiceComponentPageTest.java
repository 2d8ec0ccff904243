/*
 * Runs the choice component page end to end. A loopback HttpServer serves a driver page built from
 * DRIVER, which frames the page served by a WebApplication, and headless chromium loads the driver
 * and dumps its final DOM. The driver script's text in the pre element is read back with a regex
 * and compared with the check box states expected at three moments. The WebApplication must be
 * running before the driver URL is formatted, and the driver server is stopped in the finally
 * block.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The choice component's page (netmarkets/jsp/ato/choiceComponent.jsp) in headless chromium: its
 * options are the rows of the table choicecomponent.table. A driver page holds the page in a frame,
 * clicks a choice there as a user does, then one that the rules refuse, and writes the options and
 * their check boxes out before and after each click, each box as "name[ checked][ disabled]".
 */
class ChoiceComponentPageTest {

    /**
     * The format arguments come in order: the page URL, then Red's element id (reused by %<s for
     * the first click), then Large's id, which the script waits to see checked, then Blue's id,
     * clicked second. The when function polls its test every 50 ms. After clicking Blue, the
     * script waits for the progress element to get text, which signals that the refusal has been
     * shown.
     */
    private static final String DRIVER = "<!DOCTYPE html><html><body><pre id='out'></pre><iframe id='page' src='%s'></iframe><script>"
            + "function boxes(d) { var s = '', all = d.querySelectorAll('legend,input[type=checkbox]');"
            + "  for (var i = 0; i < all.length; i++) s += (all[i].nodeName == 'LEGEND' ? all[i].textContent : all[i].getAttribute('data-name')"
            + "    + (all[i].checked ? ' checked' : '') + (all[i].disabled ? ' disabled' : '')) + ','; return s; }"
            + "function when(test, then) { if (test()) then(); else setTimeout(function () { when(test, then); }, 50); }"
            + "var frame = document.getElementById('page'), out = document.getElementById('out');"
            + "frame.onload = function () { var d = frame.contentDocument;"
            + "  when(function () { return d.getElementById('%s'); }, function () {"
            + "    out.textContent = 'before ' + boxes(d); d.getElementById('%<s').click();"
            + "    when(function () { return d.getElementById('%s').checked; }, function () { out.textContent += ' after ' + boxes(d);"
            + "      var message = d.getElementById('com.lorlevik.windchill.option.choicecomp.progress'); d.getElementById('%s').click();"
            + "      when(function () { return message.textContent; }, function () { out.textContent += ' refused ' + boxes(d); }); }); }); };"
            + "</script></body></html>";

    @Test
    void thePageShowsTheChoicesTheIncludedOneSelectedAndReadOnlyAndARefusedOneCleared(@TempDir Path profile) throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        // INC-1 makes Red include Large, so clicking Red is expected to check Large and disable
        // its box.
        data.include("INC-1", "Red", "Large");
        // Blue includes both sizes of the single choice Size: the rules refuse it
        data.include("INC-2", "Blue", "Large");
        data.include("INC-3", "Blue", "Small");
        // Port 0 lets the system pick a free port, which is read back later through getAddress,
        // and backlog 0 asks for the default backlog.
        HttpServer driver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try (WebApplication app = new WebApplication()) {
            byte[] page = String.format(DRIVER, app.url("/netmarkets/jsp/ato/choiceComponent.jsp?oid=" + data.optionSetOid()),
                    data.id("Red"), data.id("Large"), data.id("Blue")).getBytes(StandardCharsets.UTF_8);
            driver.createContext("/", exchange -> {
                // The length is the byte count of the UTF-8 page, not its character count.
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            driver.start();
            // the frame is of another origin, so the driver reads it with web security off
            Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu", "--disable-web-security",
                    "--disable-site-isolation-trials", "--user-data-dir=" + profile, "--virtual-time-budget=10000", "--dump-dom",
                    "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + driver.getAddress().getPort() + "/")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Standard output is read to its end before waitFor, so chromium cannot block on a
            // full pipe; --dump-dom writes the final DOM to that output.
            String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(chromium.waitFor(60, TimeUnit.SECONDS));
            Matcher out = Pattern.compile("<pre id=\"out\">(.*?)</pre>").matcher(dom);
            assertTrue(out.find(), dom);
            // Before any click no box is checked. After Red, Red is checked and Large is checked
            // and disabled. The refused Blue click leaves the boxes as they were after Red.
            assertEquals("before Color,Blue,Red,Roof,Closed,Open,Size,Large,Small,Trim (Required),Basic,Sport,"
                    + " after Color,Blue,Red checked,Roof,Closed,Open,Size,Large checked disabled,Small,Trim (Required),Basic,Sport,"
                    + " refused Color,Blue,Red checked,Roof,Closed,Open,Size,Large checked disabled,Small,Trim (Required),Basic,Sport,",
                    out.group(1));
        } finally {
            // Stops the server with no delay; this runs even when an assertion fails.
            driver.stop(0);
        }
    }
}
