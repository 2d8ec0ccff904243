package com.lorlevik.windchill.option.delegate;

import com.lorlevik.windchill.option.delegate.impl.NullOptionSetFetcherDelegate;
import com.lorlevik.windchill.option.delegate.impl.RegisteredOptionSetFetcherDelegate;
import com.lorlevik.windchill.option.service.OptionUtility;

import wt.fc.WTReference;
import wt.util.WTException;

/** The option set fetcher delegate of an object. */
public final class OptionSetFetcherDelegateFactory {

    private OptionSetFetcherDelegateFactory() {
    }

    /**
     * The delegate reading registrations for objects option sets can be registered on (themselves
     * or through their master), else the null delegate.
     */
    public static AbstractOptionSetFetcherDelegate getDelegate(WTReference object) throws WTException {
        if (object != null && OptionUtility.getValidOptionSetAssignableRef(object) != null) {
            return new RegisteredOptionSetFetcherDelegate();
        }
        return new NullOptionSetFetcherDelegate();
    }
}
