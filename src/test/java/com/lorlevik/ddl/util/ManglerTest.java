/*
 * Checks that mangle turns text into upper-case letters and digits, two per input char, and that
 * main demangles each argument onto its own line of standard output. Output is captured by
 * swapping System.out for a UTF-8 buffer, which finally restores. The euro sign, which the mangler
 * cannot encode, must throw IllegalArgumentException.
 */
package com.lorlevik.ddl.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ManglerTest {

    @Test
    void mainDemanglesWhatMangleProduced() {
        String text = "Hello, World! {x=1} \u00e9";
        String mangled = Mangler.mangle(text);
        assertEquals(2 * text.length(), mangled.length());
        assertTrue(mangled.matches("[A-Z0-9]+"), mangled);

        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // UTF-8 with autoflush makes 'é' come back intact and every println reach the buffer
        // before it is read.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            // a pair with a symbol outside the alphabet adds nothing
            Mangler.main(new String[] { mangled, "??" + Mangler.mangle("second") });
        } finally {
            System.setOut(stdout);
        }
        String nl = System.lineSeparator();
        assertEquals(text + nl + "second" + nl, buf.toString(StandardCharsets.UTF_8));
        assertThrows(IllegalArgumentException.class, () -> Mangler.mangle("\u20ac"));
    }
}
