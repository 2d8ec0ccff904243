// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import java.io.Writer;

/** Writes a spec's content as a character stream: startWriting gives the writer, finishWriting stores it. */
public interface HASpecWriterHelper {

    Writer startWriting() throws CommunicationException;

    void finishWriting() throws CommunicationException;
}
