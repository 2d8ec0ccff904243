/*
 * Stores the fields that options and choices keep on their masters, and MasteredOptionItem reads
 * and writes them through its own accessors. The quantity of measure is held as an ObjectReference
 * and resolved again on each read.
 */
package com.lorlevik.windchill.option.model;

import wt.enterprise.Master;
import wt.fc.ObjectReference;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTPropertyVetoException;

/** What all iterations of an option or of a choice share: name, number, data type and quantity of measure. */
abstract class OptionItemMaster extends Master {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    /**
     * A new master starts as STRING, but setOptionDataType accepts null and overwrites this
     * default.
     */
    private OptionDataType optionDataType = OptionDataType.STRING;
    private ObjectReference qomReference;

    public String getName() {
        return name;
    }

    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        this.number = number;
    }

    public OptionDataType getOptionDataType() {
        return optionDataType;
    }

    public void setOptionDataType(OptionDataType optionDataType) throws WTPropertyVetoException {
        this.optionDataType = optionDataType;
    }

    public ObjectReference getQomReference() {
        return qomReference;
    }

    public void setQomReference(ObjectReference qomReference) throws WTPropertyVetoException {
        this.qomReference = qomReference;
    }

    public QuantityOfMeasure getQom() {
        // A null reference gives null. Otherwise the referenced object is fetched and cast on
        // every call.
        return qomReference == null ? null : (QuantityOfMeasure) qomReference.getObject();
    }

    public void setQom(QuantityOfMeasure qom) throws WTPropertyVetoException {
        // Wraps the measure in a new reference, or clears the field when it is null;
        // setQomReference writes the same field directly.
        this.qomReference = qom == null ? null : ObjectReference.newObjectReference(qom);
    }
}
