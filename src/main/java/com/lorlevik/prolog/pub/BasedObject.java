/*
 * Accessors for a term's base, data, variable flag and variable id.
 */
package com.lorlevik.prolog.pub;

public interface BasedObject {

    public boolean isvar();

    public int base();

    public Object data();

    public int varid();

}
