package com.lorlevik.hostexample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;

/** Runs the host example on command lines, as the tests drive the host. */
public final class HostExampleRun {

    private HostExampleRun() {
    }

    /** The host example's output for the command lines. */
    public static String host(String... lines) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            HostExample.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    /** What the command line printed last: the reference of the object it made, or the last one it found. */
    public static String made(String line) throws Exception {
        String[] printed = host(line).split("\n");
        return printed[printed.length - 1];
    }

    /** The object's reference string, as the host's pages pass it. */
    public static String oid(Persistable object) {
        return "OR:" + PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
