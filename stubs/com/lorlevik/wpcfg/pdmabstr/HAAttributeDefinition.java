// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

/** An attribute definition used by a generic part. */
public class HAAttributeDefinition {

    private final String name;

    public HAAttributeDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
