package com.lorlevik.windchill.option.delegate.impl;

import com.lorlevik.windchill.option.delegate.AbstractOptionSetFetcherDelegate;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;

import wt.fc.WTReference;

/** The delegate of objects option sets cannot be registered on: it finds none. */
public class NullOptionSetFetcherDelegate extends AbstractOptionSetFetcherDelegate {

    @Override
    public boolean isAssignOptionSetAllowed() {
        return false;
    }

    @Override
    public OptionSetDelegateResult getOptionSetDelegateResult(WTReference object, boolean useOverride) {
        return null;
    }
}
