// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import wt.fc.Persistable;

/** The config spec (a navigation criteria or a persistable config spec) the engine navigates with. */
public class HAConfigSpec implements HAMutable {

    private final Persistable configSpec;

    public HAConfigSpec(Persistable configSpec) {
        this.configSpec = configSpec;
    }

    @Override
    public Persistable getPersistable() {
        return configSpec;
    }
}
