/*
 * Checks that GetImagesHelpsURLList lists files under wt.home's codebase/netmarkets folders:
 * images gives bare file names, helps gives names prefixed with html/. The tree is built in a
 * temporary directory, wt.home points at it while an embedded WebApplication serves the request,
 * and lines are compared as sets.
 */
package com.lorlevik.ddl.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GetImagesHelpsURLListTest {

    @Test
    void imagesAndHelpsListTheFilesOfTheirFolders(@TempDir Path home) throws Exception {
        Path images = Files.createDirectories(home.resolve("codebase/netmarkets/images"));
        Path html = Files.createDirectories(home.resolve("codebase/netmarkets/html"));
        Files.createFile(images.resolve("add.png"));
        Files.createFile(images.resolve("remove.gif"));
        Files.createFile(html.resolve("index.html"));
        String servlet = GetImagesHelpsURLList.class.getName();

        System.setProperty("wt.home", home.toString());
        try (WebApplication app = new WebApplication()) {
            WebApplication.Response rsp = app.get(servlet, "images");
            assertEquals(200, rsp.status);
            assertEquals(Set.of("add.png", "remove.gif"), lines(rsp.body));

            assertEquals(Set.of("html/index.html"), lines(app.get(servlet, "helps").body));
        } finally {
            // Cleared in finally so later tests never see this temporary home.
            System.clearProperty("wt.home");
        }
    }

    private static Set<String> lines(String body) {
        // Splitting on any line break after trimming makes the comparison ignore order and the
        // final newline.
        return new TreeSet<>(Arrays.asList(body.trim().split("\\R")));
    }
}
