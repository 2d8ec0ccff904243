package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;

import java.io.Serializable;

import wt.fc.ObjectIdentifier;

/**
 * A choice mapped to a choice holder, as the option filter matches and the data utilities show
 * it: the choice master with its name and number, its option with name and number, and the
 * choice's description. Equal when choice master and option are.
 */
public class ChoiceFilterData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long masterId;
    private final String name;
    private final String number;
    private final long optionId;
    private final String optionName;
    private final String optionNumber;
    private String description;

    public ChoiceFilterData(long masterId, String name, String number, long optionId, String optionName, String optionNumber) {
        this.masterId = masterId;
        this.name = name;
        this.number = number;
        this.optionId = optionId;
        this.optionName = optionName;
        this.optionNumber = optionNumber;
    }

    public long getLongMasterId() {
        return masterId;
    }

    /** The object identifier string of the choice master. */
    public String getMasterId() {
        return ObjectIdentifier.newObjectIdentifier(ChoiceMaster.class, masterId).getStringValue();
    }

    /** The object identifier string of the option. */
    public String getOptionId() {
        return ObjectIdentifier.newObjectIdentifier(Option.class, optionId).getStringValue();
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionNumber() {
        return optionNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChoiceFilterData && ((ChoiceFilterData) o).masterId == masterId
                && ((ChoiceFilterData) o).optionId == optionId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(masterId) * 31 + Long.hashCode(optionId);
    }

    @Override
    public String toString() {
        return optionName + ": " + name;
    }
}
