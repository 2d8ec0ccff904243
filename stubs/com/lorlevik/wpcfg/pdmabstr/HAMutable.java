// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import wt.fc.Persistable;

/** A host object as the engine holds it. */
public interface HAMutable {

    /** The host object wrapped. */
    Persistable getPersistable();
}
