package com.lorlevik.ddl.util;

import java.io.Reader;

/**
 * The line counting reader of the text database.
 */
public class LineNumberReader extends java.io.LineNumberReader {

    public LineNumberReader(Reader in) {
        super(in);
    }
}
