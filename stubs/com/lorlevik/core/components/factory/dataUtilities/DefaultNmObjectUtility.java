// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.netmarkets.model.NmObject;

import wt.util.WTException;

/** Gives the object a row stands for: an NmObject's oid object, else the row itself. */
public class DefaultNmObjectUtility {

    public Object getTargetObject(Object datum, ModelContext context) throws WTException {
        if (datum instanceof NmObject && ((NmObject) datum).getOid() != null) {
            return ((NmObject) datum).getOid().getRefObject();
        }
        return datum;
    }
}
