package com.lorlevik.wpcfg.logic;

/**
 * An option as an expression member; a numeric option's value is the number entered for it.
 */
public class OptionMemberDefinition extends BaseParameter {

    private final String dataType;

    public OptionMemberDefinition(String id, String number, String name, String dataType) {
        super(id, number, name);
        this.dataType = dataType;
    }

    /**
     * {@link NumericDataHelper#NUMERIC} or {@link NumericDataHelper#STRING}.
     */
    public String getDataType() {
        return dataType;
    }
}
