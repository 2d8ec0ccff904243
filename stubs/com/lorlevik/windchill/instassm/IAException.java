// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.instassm;

/** The installation registry could not be read. */
public class IAException extends Exception {

    public IAException(Throwable cause) {
        super(cause);
    }
}
