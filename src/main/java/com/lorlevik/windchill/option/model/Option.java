package com.lorlevik.windchill.option.model;

import wt.fc.ObjectReference;
import wt.util.WTPropertyVetoException;

/**
 * An option (Color, Length, ...) of the option pool of a container; its choices are linked to it
 * by {@link OptionChoiceMasterLink}. Name, number, group, data type and quantity of measure live
 * on its {@link OptionMaster} (made when first set); description, the required and single-choice
 * flags and the display units override belong to the iteration.
 */
public class Option extends MasteredOptionItem<OptionMaster> {

    private static final long serialVersionUID = 1L;

    private boolean requiredOption;
    private boolean singleChoiceSelection;
    private String overrideDisplayUnits;

    public static Option newOption() {
        return new Option();
    }

    @Override
    OptionMaster newMaster() {
        return OptionMaster.newOptionMaster();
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
