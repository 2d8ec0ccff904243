/*
 * Finds the option set registered for an object. It resolves the object to its option set
 * assignable, reads the RegisteredOptionSetLink toward the option set master, and hands the master
 * and the link's state to GetAssignedOptionSetHelper, which builds the result. It returns null
 * when the object has no assignable or the assignable has no link.
 */
package com.lorlevik.windchill.option.delegate.impl;

import com.lorlevik.windchill.option.delegate.AbstractOptionSetFetcherDelegate;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.RegisteredOptionSetLink;
import com.lorlevik.windchill.option.service.GetAssignedOptionSetHelper;
import com.lorlevik.windchill.option.service.OptionUtility;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.util.WTException;

/**
 * The delegate of option set assignables (or iterations of one): the option set master of the
 * assignable's RegisteredOptionSetLink, resolved to an iteration in the link's state.
 */
public class RegisteredOptionSetFetcherDelegate extends AbstractOptionSetFetcherDelegate {

    @Override
    public boolean isAssignOptionSetAllowed() {
        return true;
    }

    @Override
    public OptionSetDelegateResult getOptionSetDelegateResult(WTReference object, boolean useOverride)
            throws WTException {
        // The assignable may be another object than the one asked about; both go to the helper.
        ObjectReference assignable = OptionUtility.getValidOptionSetAssignableRef(object);
        if (assignable == null) {
            return null;
        }
        // With false the navigation returns the link objects themselves, which carry the state the
        // masters alone lack.
        QueryResult links = PersistenceHelper.manager.navigate(assignable.getObject(),
                RegisteredOptionSetLink.OPTION_SET_MASTER_ROLE, RegisteredOptionSetLink.class, false);
        if (!links.hasMoreElements()) {
            return null;
        }
        // Only the first link is read.
        RegisteredOptionSetLink link = (RegisteredOptionSetLink) links.nextElement();
        // The original object and useOverride go along, so the helper can apply the user's
        // override.
        return GetAssignedOptionSetHelper.getOptionSetDelegateResult(object, assignable,
                ObjectReference.newObjectReference(link.getOptionSetMaster()), link.getState(), useOverride);
    }
}
