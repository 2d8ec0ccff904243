/*
 * Records a named kind of deliverable tied to one configurable part master. Only the factory sets
 * the name, maker data and master reference; the getters just read them back.
 */
package com.lorlevik.wpcfg.deliverables;

import wt.fc.ObjectReference;
import wt.fc.WTObject;
import wt.generic.GenericizableMaster;

/** A kind of deliverable the specs of a configurable part (its master) can request. */
public class DeliverableDefinition extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private MakerData data;
    private ObjectReference genericMasterReference;

    public static DeliverableDefinition newDeliverableDefinition(String name, MakerData data,
            GenericizableMaster genericMaster) {
        DeliverableDefinition definition = new DeliverableDefinition();
        definition.name = name;
        definition.data = data;
        // The master is held by reference, not as the object itself.
        definition.genericMasterReference = ObjectReference.newObjectReference(genericMaster);
        return definition;
    }

    public String getName() {
        return name;
    }

    public MakerData getData() {
        return data;
    }

    public ObjectReference getGenericMasterReference() {
        return genericMasterReference;
    }
}
