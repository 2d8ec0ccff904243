package com.lorlevik.windchill.option.delegate;

import java.util.HashMap;
import java.util.Map;

import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.util.WTException;

/**
 * The option set found for objects: the option set (null when none qualifies), the master it was
 * registered by, the object it is registered on, whether the user's override was used, and the
 * option set of each object asked for. An object is given as itself, a reference or a reference
 * string.
 */
public class OptionSetDelegateResult {

    private final OptionSet optionSet;
    private final OptionSetMaster optionSetMaster;
    private final Object assignedBy;
    private final boolean optionSetOverridden;
    private final Map<String, OptionSet> optionSets = new HashMap<>();

    public OptionSetDelegateResult(OptionSet optionSet, OptionSetMaster optionSetMaster, Object assignedBy,
            boolean optionSetOverridden) {
        this.optionSet = optionSet;
        this.optionSetMaster = optionSetMaster;
        this.assignedBy = assignedBy;
        this.optionSetOverridden = optionSetOverridden;
    }

    /** A result without an option set. */
    public OptionSetDelegateResult() {
        this(null, null, null, false);
    }

    public OptionSet getOptionSet() {
        return optionSet;
    }

    public OptionSetMaster getOptionSetMaster() {
        return optionSetMaster;
    }

    /** The object the option set is registered on. */
    public Object getAssignedBy() {
        return assignedBy;
    }

    public boolean isOptionSetOverridden() {
        return optionSetOverridden;
    }

    /** Records the option set of an object. */
    public void putOptionSetValue(Object key, OptionSet value) throws WTException {
        optionSets.put(keyOf(key), value);
    }

    /** The option set of the object, null when none was found for it. */
    public OptionSet getOptionSetValue(Object key) throws WTException {
        return key == null ? null : optionSets.get(keyOf(key));
    }

    /** A reference to the option set of the object, null when none was found for it. */
    public WTReference getOptionSetRef(Object key) throws WTException {
        OptionSet value = getOptionSetValue(key);
        return value == null ? null : ObjectReference.newObjectReference(value);
    }

    private static String keyOf(Object key) throws WTException {
        Persistable object;
        if (key instanceof Persistable) {
            object = (Persistable) key;
        } else if (key instanceof WTReference) {
            WTReference ref = (WTReference) key;
            if (ref.getKey() instanceof ObjectIdentifier) {
                return ((ObjectIdentifier) ref.getKey()).getStringValue();
            }
            object = ref.getObject();
        } else {
            object = new ReferenceFactory().getReference(String.valueOf(key)).getObject();
        }
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
