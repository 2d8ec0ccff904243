package com.lorlevik.wpcfg.logic.bean;

import java.io.Serializable;

/**
 * A choice as an expression member. Its name's variable holds whether it is selected; a numeric
 * choice also has a numeric name whose variable holds its value.
 */
public class ChoiceMemberBean implements ExpressionMemberBean, Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;
    private final long masterId;
    private final long optionId;
    private final String dataType;
    private final Double value;
    private final OptionMemberBean optionBean;
    private String description;

    public ChoiceMemberBean(String name, long masterId, long optionId, String dataType, Double value, OptionMemberBean optionBean) {
        this.name = name;
        this.masterId = masterId;
        this.optionId = optionId;
        this.dataType = dataType;
        this.value = value;
        this.optionBean = optionBean;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The variable of the choice's value: option name, '_', choice name.
     */
    public String getNumericName() {
        return (optionBean == null ? "" : optionBean.getName()) + "_" + name;
    }

    public long getMasterId() {
        return masterId;
    }

    public long getOptionId() {
        return optionId;
    }

    /**
     * NumericDataHelper.NUMERIC or STRING.
     */
    public String getDataType() {
        return dataType;
    }

    public Double getValue() {
        return value;
    }

    public OptionMemberBean getOptionBean() {
        return optionBean;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
