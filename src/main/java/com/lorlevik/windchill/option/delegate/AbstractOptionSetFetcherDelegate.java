package com.lorlevik.windchill.option.delegate;

import wt.fc.WTReference;
import wt.util.WTException;

/** Finds the option set registered for a kind of object. */
public abstract class AbstractOptionSetFetcherDelegate {

    /** Whether option sets can be registered on this kind of object. */
    public abstract boolean isAssignOptionSetAllowed();

    /**
     * The option set registered for the object, with the user's override when useOverride; null
     * when none is registered.
     */
    public abstract OptionSetDelegateResult getOptionSetDelegateResult(WTReference object, boolean useOverride)
            throws WTException;
}
