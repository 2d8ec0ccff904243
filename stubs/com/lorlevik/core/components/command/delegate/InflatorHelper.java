// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.command.delegate;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.command.ModelCommand;
import com.lorlevik.netmarkets.model.NmOid;

import wt.services.ServiceFactory;
import wt.util.WTException;

/** Turns row oids back into row objects. */
public class InflatorHelper {

    protected InflatorHelper() {
    }

    /**
     * The inflator of a table's rows: the one registered for the table's component id
     * ({@code inflator.<component id>} in registry.properties), else the one that reads the stored
     * objects.
     */
    public static PersistableInflator getInflator(String componentId) throws WTException {
        String inflator = ServiceFactory.registry().getProperty("inflator." + componentId);
        if (inflator == null) {
            return new PersistableInflator();
        }
        try {
            return (PersistableInflator) Class.forName(inflator.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new WTException(e);
        }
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
