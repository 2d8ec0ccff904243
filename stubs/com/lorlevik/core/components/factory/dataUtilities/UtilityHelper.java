// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.model.NmOid;

import wt.fc.Persistable;
import wt.util.WTException;

/** Helpers of data utilities. */
public class UtilityHelper {

    protected UtilityHelper() {
    }

    /** The current row as an NmObject. */
    public static NmObject getNmObject(ModelContext context) throws WTException {
        Object row = context.getModelObject();
        if (row instanceof NmObject) {
            return (NmObject) row;
        }
        NmObject nmObject = new NmObject();
        nmObject.setOid(row instanceof NmOid ? (NmOid) row : row instanceof Persistable ? new NmOid((Persistable) row) : null);
        return nmObject;
    }
}
