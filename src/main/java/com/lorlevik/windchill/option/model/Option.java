package com.lorlevik.windchill.option.model;

import wt.enterprise.RevisionControlled;
import wt.fc.ObjectReference;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTPropertyVetoException;

/**
 * An option (Color, Length, ...) of the option pool of a container; its choices are linked to it
 * by {@link OptionChoiceMasterLink}. Name, number, group, data type and quantity of measure live
 * on its {@link OptionMaster} (made when first set); description, the required and single-choice
 * flags and the display units override belong to the iteration.
 */
public class Option extends RevisionControlled implements OptionItemIfc {

    private static final long serialVersionUID = 1L;

    private String description;
    private boolean requiredOption;
    private boolean singleChoiceSelection;
    private String overrideDisplayUnits;

    public static Option newOption() {
        return new Option();
    }

    private OptionMaster master() {
        if (getMasterReference() == null) {
            setMaster(OptionMaster.newOptionMaster());
        }
        return (OptionMaster) getMaster();
    }

    private OptionMaster masterOrNull() {
        return getMasterReference() == null ? null : (OptionMaster) getMaster();
    }

    public String getName() {
        return masterOrNull() == null ? null : masterOrNull().getName();
    }

    public void setName(String name) throws WTPropertyVetoException {
        master().setName(name);
    }

    public String getNumber() {
        return masterOrNull() == null ? null : masterOrNull().getNumber();
    }

    public void setNumber(String number) throws WTPropertyVetoException {
        master().setNumber(number);
    }

    public ObjectReference getGroupReference() {
        return masterOrNull() == null ? null : masterOrNull().getGroupReference();
    }

    public void setGroupReference(ObjectReference groupReference) throws WTPropertyVetoException {
        master().setGroupReference(groupReference);
    }

    public Group getGroup() {
        return masterOrNull() == null ? null : masterOrNull().getGroup();
    }

    public void setGroup(Group group) throws WTPropertyVetoException {
        master().setGroup(group);
    }

    /** The name of the option's group, null when it has none. */
    public String getGroupName() {
        Group group = getGroup();
        return group == null ? null : group.getName();
    }

    public OptionDataType getOptionDataType() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws WTPropertyVetoException {
        this.description = description;
    }

    public boolean isRequiredOption() {
        return requiredOption;
    }

    public void setRequiredOption(boolean requiredOption) throws WTPropertyVetoException {
        this.requiredOption = requiredOption;
    }

    public boolean isSingleChoiceSelection() {
        return singleChoiceSelection;
    }

    public void setSingleChoiceSelection(boolean singleChoiceSelection) throws WTPropertyVetoException {
        this.singleChoiceSelection = singleChoiceSelection;
    }

    /** The display unit per measurement system, as JSON text such as {"SI":"mm","USCS":"in"}. */
    public String getOverrideDisplayUnits() {
        return overrideDisplayUnits;
    }

    public void setOverrideDisplayUnits(String overrideDisplayUnits) throws WTPropertyVetoException {
        this.overrideDisplayUnits = overrideDisplayUnits;
    }
}
