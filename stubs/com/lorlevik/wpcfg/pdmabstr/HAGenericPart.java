// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import wt.fc.Persistable;
import wt.part.WTPart;

/** A generic (configurable) part. Parts here carry no attribute definitions of their own. */
public class HAGenericPart implements HAMutable {

    private final WTPart part;

    public HAGenericPart(WTPart part) {
        this.part = part;
    }

    @Override
    public Persistable getPersistable() {
        return part;
    }

    /** The attribute definition the part uses under this name; null, since parts here have none. */
    public HAAttributeDefinition getAttributeDefinitionUsage(String name) {
        return null;
    }
}
