package com.lorlevik.wpcfg.hadb;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HAMutable;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;

import wt.fc.Persistable;

/** Goes between the store's objects and the engine's wrappers of them. */
public class DBFriend {

    private DBFriend() {
    }

    /** The store object an engine wrapper holds; null for none. */
    public static Persistable getPersistable(HAMutable wrapper) {
        return wrapper == null ? null : wrapper.getPersistable();
    }

    /** The engine's wrapper of a variant spec. */
    public static HAMutable getHaWrapper(HostEnvironment host, VariantSpec spec) throws CommunicationException {
        return new HAVariantSpec(spec);
    }
}
