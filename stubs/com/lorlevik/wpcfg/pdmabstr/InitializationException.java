// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

/** The host abstraction could not be started. */
public class InitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
