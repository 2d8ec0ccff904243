package com.lorlevik.windchill.option.bean;

import java.io.Serializable;
import java.util.Date;

import wt.lifecycle.State;

/**
 * An option filter (rule) config spec as the variant spec loader reads it (one row of its second
 * sheet): an effectivity spec when a date is given, else a latest spec (lifecycle state).
 */
public class VariantLoadATORuleConfigSpecBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ConfigSpecType {
        LATEST, EFFECTIVITY
    }

    private final String atoRuleConfigSpecName;
    private final String lifeCycleState;
    private final Date effectiveFrom;
    private State stateObject;

    public VariantLoadATORuleConfigSpecBean(String atoRuleConfigSpecName, String lifeCycleState, Date effectiveFrom) {
        this.atoRuleConfigSpecName = atoRuleConfigSpecName;
        this.lifeCycleState = lifeCycleState;
        this.effectiveFrom = effectiveFrom;
    }

    public ConfigSpecType getConfigSpecType() {
        return effectiveFrom != null ? ConfigSpecType.EFFECTIVITY : ConfigSpecType.LATEST;
    }

    public String getAtoRuleConfigSpecName() {
        return atoRuleConfigSpecName;
    }

    public String getLifeCycleState() {
        return lifeCycleState;
    }

    public Date getEffectiveFrom() {
        return effectiveFrom;
    }

    public State getStateObject() {
        return stateObject;
    }

    public void setStateObject(State stateObject) {
        this.stateObject = stateObject;
    }

    @Override
    public String toString() {
        return atoRuleConfigSpecName + " " + getConfigSpecType() + " state=" + lifeCycleState + " date=" + effectiveFrom;
    }
}
