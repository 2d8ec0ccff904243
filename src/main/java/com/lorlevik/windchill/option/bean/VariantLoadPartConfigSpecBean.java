package com.lorlevik.windchill.option.bean;

import java.io.Serializable;
import java.util.Date;

import wt.lifecycle.State;
import wt.vc.baseline.Baseline;
import wt.vc.views.View;

/**
 * A part config spec as the variant spec loader reads it (one row of its first sheet): a baseline
 * spec when a baseline is named, an effectivity spec when only a date is given, else a latest spec
 * (view, lifecycle state). The loader puts the objects the names resolve to on it.
 */
public class VariantLoadPartConfigSpecBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ConfigSpecType {
        BASELINE, LATEST, EFFECTIVITY
    }

    private final String configSpecName;
    private final String viewName;
    private final String lifeCycleState;
    private final String baselineName;
    private final Date effectiveDate;
    private Baseline baselineObject;
    private View viewObject;
    private State stateObject;

    public VariantLoadPartConfigSpecBean(String configSpecName, String viewName, String lifeCycleState,
            String baselineName, Date effectiveDate) {
        this.configSpecName = configSpecName;
        this.viewName = viewName;
        this.lifeCycleState = lifeCycleState;
        this.baselineName = baselineName;
        this.effectiveDate = effectiveDate;
    }

    public ConfigSpecType getConfigSpecType() {
        if (baselineName != null && !baselineName.trim().isEmpty()) {
            return ConfigSpecType.BASELINE;
        }
        return effectiveDate != null ? ConfigSpecType.EFFECTIVITY : ConfigSpecType.LATEST;
    }

    public String getConfigSpecName() {
        return configSpecName;
    }

    public String getViewName() {
        return viewName;
    }

    public String getLifeCycleState() {
        return lifeCycleState;
    }

    public String getBaselineName() {
        return baselineName;
    }

    public void setBaselineObject(Baseline baselineObject) {
        this.baselineObject = baselineObject;
    }

    public void setViewObject(View viewObject) {
        this.viewObject = viewObject;
    }

    public State getStateObject() {
        return stateObject;
    }

    public void setStateObject(State stateObject) {
        this.stateObject = stateObject;
    }

    @Override
    public String toString() {
        return configSpecName + " " + getConfigSpecType() + " view=" + viewName + " state=" + lifeCycleState
                + " baseline=" + baselineName + " date=" + effectiveDate;
    }
}
