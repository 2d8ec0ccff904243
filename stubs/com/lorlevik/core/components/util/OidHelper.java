// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.util;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.netmarkets.model.NmOid;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.util.WTException;

/** Conversions between oids, references and objects. */
public class OidHelper {

    protected OidHelper() {
    }

    public static String getOidAsString(Persistable object) throws WTException {
        return new ReferenceFactory().getReferenceString(object);
    }

    public static NmOid getNmOid(Object object) throws WTException {
        if (object instanceof NmOid) {
            return (NmOid) object;
        }
        if (object instanceof WTReference) {
            NmOid oid = new NmOid();
            oid.setWtRef((WTReference) object);
            return oid;
        }
        return object instanceof Persistable ? new NmOid((Persistable) object) : null;
    }

    /** The stored objects of rows (objects, references or oids) as a collection. */
    public static WTCollection getWTCollection(List<?> rows) throws WTException {
        WTCollection collection = new WTArrayList();
        for (Object row : rows) {
            NmOid oid = getNmOid(row);
            if (oid != null && oid.getWtRef() != null) {
                collection.add(oid.getWtRef());
            }
        }
        return collection;
    }

    /** Reads the oids' objects from the store (again, when refresh is set). */
    public static List<Object> inflate(ArrayList<NmOid> oids, boolean refresh) throws WTException {
        List<Object> objects = new ArrayList<>();
        for (NmOid oid : oids) {
            if (oid.getWtRef() != null) {
                if (refresh) {
                    oid.getWtRef().refresh();
                }
                objects.add(oid.getRefObject());
            }
        }
        return objects;
    }
}
