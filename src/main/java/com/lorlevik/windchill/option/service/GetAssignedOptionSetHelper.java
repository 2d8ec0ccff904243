package com.lorlevik.windchill.option.service;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.lifecycle.State;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

/**
 * Resolves registered option set masters to option sets. The option set of a master is the
 * user's override of it when there is one and it is asked for, else the latest iteration of its
 * newest version in the registered life cycle state (any state when none is registered).
 */
public final class GetAssignedOptionSetHelper {

    /** The overrides: principal name to option set master id to the option set chosen. */
    private static final Map<String, Map<Long, ObjectReference>> OVERRIDES = new HashMap<>();

    private GetAssignedOptionSetHelper() {
    }

    /**
     * The result for an object whose registration (on assignedBy) names the option set master,
     * with the option set recorded for the object.
     */
    public static OptionSetDelegateResult getOptionSetDelegateResult(WTReference object, WTReference assignedBy,
            ObjectReference optionSetMaster, State state, boolean useOverride) throws WTException {
        OptionSetMaster master = (OptionSetMaster) optionSetMaster.getObject();
        OptionSet override = useOverride ? getOverride(master) : null;
        OptionSet optionSet = override != null ? override : getOptionSet(master, state);
        OptionSetDelegateResult result = new OptionSetDelegateResult(optionSet, master,
                assignedBy == null ? null : assignedBy.getObject(), override != null);
        result.putOptionSetValue(object, optionSet);
        return result;
    }

    /**
     * The option set assigned to objects of a structure: each object's own (else the root's), in
     * one result whose option set is the first one found.
     */
    public static OptionSetDelegateResult getAssignedOptionSets(WTCollection objects, WTReference root)
            throws WTException {
        OptionSetDelegateResult first = null;
        Map<WTReference, OptionSet> found = new HashMap<>();
        for (Iterator it = objects.referenceIterator(); it.hasNext();) {
            WTReference ref = (WTReference) it.next();
            OptionSetDelegateResult result = OptionHelper.service.getAssignedOptionSet(ref, root);
            found.put(ref, result.getOptionSet());
            if (first == null && result.getOptionSet() != null) {
                first = result;
            }
        }
        OptionSetDelegateResult all = first == null ? new OptionSetDelegateResult()
                : new OptionSetDelegateResult(first.getOptionSet(), first.getOptionSetMaster(), first.getAssignedBy(),
                        first.isOptionSetOverridden());
        for (Map.Entry<WTReference, OptionSet> entry : found.entrySet()) {
            all.putOptionSetValue(entry.getKey(), entry.getValue());
        }
        return all;
    }

    /** The latest iteration of the newest version of the master in the state (any when null). */
    static OptionSet getOptionSet(OptionSetMaster master, State state) throws WTException {
        for (Enumeration e = VersionControlHelper.service.allVersionsOf(master); e.hasMoreElements();) {
            OptionSet version = (OptionSet) e.nextElement();
            if (state == null || state.equals(version.getLifeCycleState())) {
                return version;
            }
        }
        return null;
    }

    /** The current user's override of the master, null when there is none or it no longer exists. */
    static synchronized OptionSet getOverride(OptionSetMaster master) throws WTException {
        Map<Long, ObjectReference> overrides = OVERRIDES.get(SessionHelper.getPrincipal().getName());
        ObjectReference ref = overrides == null ? null : overrides.get(PersistenceHelper.getObjectIdentifier(master).getId());
        if (ref == null) {
            return null;
        }
        try {
            return (OptionSet) PersistenceHelper.manager.refresh((ObjectIdentifier) ref.getKey());
        } catch (WTException e) {
            return null;
        }
    }

    static synchronized void setOverride(String principal, OptionSet optionSet) {
        OVERRIDES.computeIfAbsent(principal, k -> new HashMap<>()).put(optionSet.getMasterReference().getKey().getId(),
                ObjectReference.newObjectReference(optionSet));
    }

    static synchronized void removeOverride(String principal, long masterId) {
        Map<Long, ObjectReference> overrides = OVERRIDES.get(principal);
        if (overrides != null) {
            overrides.remove(masterId);
        }
    }
}
