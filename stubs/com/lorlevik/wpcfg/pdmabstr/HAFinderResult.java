// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import wt.fc.PersistenceHelper;
import wt.part.WTPart;

/** A variant part the finder found: its oid, number, name, revision and iteration. */
public class HAFinderResult {

    private final String oid;
    private final String number;
    private final String name;
    private final String version;
    private final String iteration;

    public HAFinderResult(WTPart variant) {
        oid = PersistenceHelper.getObjectIdentifier(variant).getStringValue();
        number = variant.getNumber();
        name = variant.getName();
        version = variant.getVersionIdentifier() == null ? "" : variant.getVersionIdentifier().getValue();
        iteration = variant.getIterationIdentifier() == null ? "" : variant.getIterationIdentifier().getValue();
    }

    public String getOid() {
        return oid;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getIteration() {
        return iteration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HAFinderResult && oid.equals(((HAFinderResult) o).oid);
    }

    @Override
    public int hashCode() {
        return oid.hashCode();
    }
}
