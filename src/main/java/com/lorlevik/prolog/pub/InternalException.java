/*
 * PrologException subtype that carries only a message string.
 */
package com.lorlevik.prolog.pub;

public class InternalException extends PrologException {

    public InternalException(String s) {
        super(s);
    }

}
