// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.command.delegate;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.command.ModelCommand;
import com.lorlevik.netmarkets.model.NmOid;

import wt.util.WTException;

/** Turns row oids back into row objects. */
public class InflatorHelper {

    protected InflatorHelper() {
    }

    /** Reads the stored objects of the oids; an oid without a stored object stays as it is. */
    public static class PersistableInflator {

        public List<Object> inflateWherePossible(List<NmOid> oids, ModelCommand command) throws WTException {
            List<Object> result = new ArrayList<>();
            for (NmOid oid : oids) {
                result.add(oid.getWtRef() == null ? oid : oid.getRefObject());
            }
            return result;
        }
    }
}
