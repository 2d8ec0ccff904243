/*
 * Common checked base for the text database's own error types, built from a message.
 */
package com.lorlevik.ddl.util.textdb;

public abstract class TDBException extends Exception {

    protected TDBException (String msg) {
        super(msg);
    }
}
