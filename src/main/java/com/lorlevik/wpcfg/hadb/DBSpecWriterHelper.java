/*
 * Buffers a spec's text in memory between startWriting and finishWriting. It then saves that text
 * once as UTF-8 bytes, passing on whether the spec already existed.
 */
package com.lorlevik.wpcfg.hadb;

import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HASpecWriterHelper;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Writes a spec's content through a character writer; finishWriting stores what was written (UTF-8). */
public class DBSpecWriterHelper implements HASpecWriterHelper {

    private final HAVariantSpec spec;
    private final boolean existed;
    /**
     * Null until startWriting runs, so finishWriting must come after it.
     */
    private StringWriter writer;

    public DBSpecWriterHelper(HAVariantSpec spec, String user, boolean existed) {
        this.spec = spec;
        this.existed = existed;
    }

    @Override
    public Writer startWriting() {
        // Each call starts a fresh buffer, dropping any text from an earlier unfinished write.
        writer = new StringWriter();
        return writer;
    }

    @Override
    public void finishWriting() throws CommunicationException {
        spec.saveSpecStream(writer.toString().getBytes(StandardCharsets.UTF_8), existed);
    }
}
