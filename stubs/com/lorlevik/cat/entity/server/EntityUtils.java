// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.cat.entity.server;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/** Objects of the structure client by id (a reference string). */
public class EntityUtils {

    protected EntityUtils() {
    }

    public static Persistable toPersistable(String id) {
        try {
            return new ReferenceFactory().getReference(id).getObject();
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }
}
