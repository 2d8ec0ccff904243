package com.lorlevik.windchill.option.model;

import wt.enterprise.Master;
import wt.util.WTPropertyVetoException;

/** What all iterations of an option set share: its name. */
public class OptionSetMaster extends Master {

    private static final long serialVersionUID = 1L;

    private String name;


    public String getName() {
        return name;
    }

    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }
}
