// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

/** A failure of the engine's host abstraction talking to the host; the source is the host's exception. */
public class CommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Throwable source;

    public CommunicationException(Throwable source) {
        super(source);
        this.source = source;
    }

    public Throwable getSource() {
        return source;
    }
}
