package com.lorlevik.wpcfg.engine2.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A parameter of a component: its name, value type and value, whether the user gives it (input),
 * whether the engine derives it (driven), whether it is saved with the spec (persistent), and its
 * application data by key (the UI properties under "ui_properties").
 */
public class ModelParameter extends ModelElement {

    private static final long serialVersionUID = 1L;

    private Class type = String.class;
    private Object value;
    private boolean input = true;
    private boolean driven;
    private boolean persistent = true;
    private Map<String, Object> appData = new HashMap<>();

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean isDriven() {
        return driven;
    }

    public void setDriven(boolean driven) {
        this.driven = driven;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public Object getAppData(String key) {
        return appData.get(key);
    }

    public void setAppData(String key, Object data) {
        appData.put(key, data);
    }

    Map<String, Object> getAppData() {
        return appData;
    }

    /** Same parameter (name and type) with the same value. */
    public boolean isIdentical(ModelParameter other) {
        return other != null && Objects.equals(getName(), other.getName()) && Objects.equals(type, other.type)
                && Objects.equals(value, other.value);
    }

    @Override
    public Object clone() {
        ModelParameter copy = (ModelParameter) super.clone();
        copy.appData = new HashMap<>(appData);
        return copy;
    }
}
