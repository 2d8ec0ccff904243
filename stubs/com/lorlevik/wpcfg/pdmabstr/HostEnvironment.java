// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.generic.GenericType;
import wt.part.WTPart;
import wt.util.WTException;

/** The engine's view of the host: one driver over the store. */
public class HostEnvironment {

    private static final HostEnvironment DRIVER = new HostEnvironment();

    public static HostEnvironment windchillDriver() throws InitializationException {
        return DRIVER;
    }

    /** The generic part of the oid ("class:id"); null when it is not a generic part. */
    public HAGenericPart getPart(String oid) throws CommunicationException {
        try {
            Persistable p = PersistenceHelper.manager.refresh(ObjectIdentifier.newObjectIdentifier(oid));
            return p instanceof WTPart && GenericType.DYNAMIC.equals(((WTPart) p).getGenericType())
                    ? new HAGenericPart((WTPart) p) : null;
        } catch (WTException e) {
            throw new CommunicationException(e);
        }
    }
}
