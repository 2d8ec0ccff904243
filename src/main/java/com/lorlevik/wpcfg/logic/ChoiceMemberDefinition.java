package com.lorlevik.wpcfg.logic;

/**
 * A choice as an expression member. Its value as a member is whether it is selected; a choice of
 * a numeric option also has a number, used where it is compared.
 */
public class ChoiceMemberDefinition extends BaseParameter {

    private final String dataType;
    private final Double value;
    private final OptionMemberDefinition option;

    public ChoiceMemberDefinition(String id, String number, String name, String dataType, Double value,
            OptionMemberDefinition option) {
        super(id, number, name);
        this.dataType = dataType;
        this.value = value;
        this.option = option;
    }

    /**
     * {@link NumericDataHelper#NUMERIC} or {@link NumericDataHelper#STRING}.
     */
    public String getDataType() {
        return dataType;
    }

    public Double getValue() {
        return value;
    }

    public OptionMemberDefinition getOption() {
        return option;
    }
}
