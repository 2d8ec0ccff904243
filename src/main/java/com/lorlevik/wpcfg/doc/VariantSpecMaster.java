/*
 * Holds the number and name that a variant spec's iterations share. VariantSpec creates one the
 * first time either value is set, and until then it reports null for both.
 */
package com.lorlevik.wpcfg.doc;

import wt.enterprise.Master;
import wt.util.WTPropertyVetoException;

/** What all iterations of a variant spec share: its number and name. */
public class VariantSpecMaster extends Master {

    private static final long serialVersionUID = 1L;

    private String number;
    private String name;


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }
}
