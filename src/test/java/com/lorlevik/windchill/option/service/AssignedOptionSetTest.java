/*
 * Takes one assignable through registration, override, override removal and unregistration with
 * OptionHelper.service. After each step it checks which option set getAssignedOptionSet resolves
 * to. Two versions of one option set, A and B, show the effects. Registration without a state
 * resolves to the latest version, and a required state filters by lifecycle. An override pins a
 * version until it is removed, and removing the registration leaves no master.
 */
package com.lorlevik.windchill.option.service;

import static com.lorlevik.windchill.option.service.OptionTestData.optionSet;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.WTObject;
import wt.lifecycle.LifeCycleState;
import wt.lifecycle.State;
import wt.option.OptionSetAssignable;
import wt.pdmlink.PDMLinkProduct;
import wt.session.SessionHelper;
import wt.vc.VersionControlHelper;

/** Registering, overriding and removing the override of an option set on an assignable. */
class AssignedOptionSetTest {

    /**
     * The smallest persistable OptionSetAssignable, so assignment is exercised without parts.
     */
    static class Bike extends WTObject implements OptionSetAssignable {
        private static final long serialVersionUID = 1L;
    }

    @Test
    void registersOverridesAndRemovesTheOverride() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Trikes"));
        OptionSet versionA = optionSet(product, "Trim");
        OptionSet versionB = (OptionSet) PersistenceHelper.manager.store(VersionControlHelper.service.newVersion(versionA));
        Bike bike = (Bike) PersistenceHelper.manager.store(new Bike());
        Bike frame = (Bike) PersistenceHelper.manager.store(new Bike());
        ObjectReference bikeRef = ObjectReference.newObjectReference(bike);
        OptionService service = OptionHelper.service;

        // Registered with versionA and no state, the bike still resolves to versionB, the latest
        // version, and is reported as the object that assigned it.
        service.registerOptionSet(bike, versionA, null);
        OptionSetDelegateResult result = service.getAssignedOptionSet(bikeRef, null);
        assertSame(versionB, result.getOptionSet());
        assertSame(bike, result.getAssignedBy());
        assertFalse(result.isOptionSetOverridden());
        // frame has no registration. With bikeRef as the second argument, its option set value is
        // the bike's versionB.
        assertSame(versionB, service.getAssignedOptionSet(ObjectReference.newObjectReference(frame), bikeRef)
                .getOptionSetValue(frame));

        // With RELEASED required and no version released, no option set resolves, but the master
        // is still reported.
        service.registerOptionSet(bike, versionB, State.RELEASED);
        result = service.getAssignedOptionSet(bikeRef, null);
        assertNull(result.getOptionSet());
        assertSame(versionA.getMaster(), result.getOptionSetMaster());
        // Setting RELEASED on versionA, without storing it, is enough for versionA to resolve.
        LifeCycleState released = LifeCycleState.newLifeCycleState();
        released.setState(State.RELEASED);
        versionA.setState(released);
        assertSame(versionA, service.getAssignedOptionSet(bikeRef, null).getOptionSet());

        // The override pins versionB although it is not released, and only versionB reports as
        // overridden.
        service.overrideOptionSet(versionB);
        result = service.getAssignedOptionSet(bikeRef, null);
        assertSame(versionB, result.getOptionSet());
        assertTrue(result.isOptionSetOverridden());
        assertTrue(service.isOverriddenOptionSet(versionB));
        assertFalse(service.isOverriddenOptionSet(versionA));

        // Removing the override by master reference and principal falls back to the released
        // versionA.
        service.removeOverriddenOptionset(versionB.getMasterReference(), SessionHelper.getPrincipal());
        result = service.getAssignedOptionSet(bikeRef, null);
        assertSame(versionA, result.getOptionSet());
        assertFalse(result.isOptionSetOverridden());

        // After removal of the registration, not even a master resolves.
        service.removeRegisteredOptionSet(bike);
        assertNull(service.getAssignedOptionSet(bikeRef, null).getOptionSetMaster());
    }
}
