/*
 * Stateless object whose toString is a single underscore.
 */
package com.lorlevik.prolog.pub;

public class DummyVariable {

    public String toString() {
        return "_";
    }

}
