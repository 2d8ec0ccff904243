/*
 * Gives options and choices one base class. Name, number, data type and quantity of measure are
 * forwarded to a master of type M, while the description stays on the iteration. A subclass
 * supplies the master through newMaster, and setters go through master, which attaches one on
 * first use. Getters use masterOrNull, so reading never creates a master, and every master-backed
 * getter returns null until a master exists.
 */
package com.lorlevik.windchill.option.model;

import wt.enterprise.RevisionControlled;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTPropertyVetoException;

/**
 * An option or a choice: name, number, data type and quantity of measure live on its master (made
 * when first set); the description belongs to the iteration.
 */
abstract class MasteredOptionItem<M extends OptionItemMaster> extends RevisionControlled implements OptionItemIfc {

    private static final long serialVersionUID = 1L;

    private String description;

    /** A new master of this kind of item. */
    abstract M newMaster();

    /**
     * The unchecked cast holds as long as the attached master is the one newMaster built, or
     * another instance of M.
     */
    @SuppressWarnings("unchecked")
    M master() {
        if (getMasterReference() == null) {
            setMaster(newMaster());
        }
        return (M) getMaster();
    }

    @SuppressWarnings("unchecked")
    M masterOrNull() {
        return getMasterReference() == null ? null : (M) getMaster();
    }

    public String getName() {
        return masterOrNull() == null ? null : masterOrNull().getName();
    }

    public void setName(String name) throws WTPropertyVetoException {
        // Only the name is checked: null or "" is vetoed before any master is created, so a
        // rejected name leaves a new item without one.
        if (name == null || name.isEmpty()) {
            throw new WTPropertyVetoException("The name is required");
        }
        master().setName(name);
    }

    public String getNumber() {
        return masterOrNull() == null ? null : masterOrNull().getNumber();
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        master().setNumber(number);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws WTPropertyVetoException {
        this.description = description;
    }

    public OptionDataType getOptionDataType() {
        // With no master this gives null, even though a freshly made master would start at STRING.
        return masterOrNull() == null ? null : masterOrNull().getOptionDataType();
    }

    public void setOptionDataType(OptionDataType optionDataType) throws WTPropertyVetoException {
        master().setOptionDataType(optionDataType);
    }

    public QuantityOfMeasure getQom() {
        return masterOrNull() == null ? null : masterOrNull().getQom();
    }

    public void setQom(QuantityOfMeasure qom) throws WTPropertyVetoException {
        master().setQom(qom);
    }
}
