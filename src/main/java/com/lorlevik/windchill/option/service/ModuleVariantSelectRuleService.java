package com.lorlevik.windchill.option.service;

import java.util.Collection;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.collections.WTKeyedMap;
import wt.navigation.NavigationUnit;
import wt.util.WTException;

/** The manual module selections (ModuleVariantSelectRule) kept for variant specs. */
public interface ModuleVariantSelectRuleService {

    /**
     * The rules of the variant spec for the masters the navigation units start from: master to
     * the WTCollection of its rules; masters without rules are left out.
     */
    WTKeyedMap getRules(ObjectReference variantSpec, Collection<? extends NavigationUnit> navigationUnits)
            throws WTException;

    /** Copies the rules of the source variant spec to the target one. */
    void copyRules(Persistable source, Persistable target) throws WTException;
}
