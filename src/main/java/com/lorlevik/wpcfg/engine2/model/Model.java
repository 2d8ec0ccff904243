package com.lorlevik.wpcfg.engine2.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * A component of a configurable part's model: the part (its oid, number and name), whether it is
 * generic (configurable), the value it resolved to (null while unresolved), the bounds on how many
 * child components it may have, its parameters and its child components.
 */
public class Model extends ModelElement {

    private static final long serialVersionUID = 1L;

    private String oid;
    private String number;
    private Object value;
    private boolean generic;
    private Integer minRequired;
    private Integer maxAllowed;
    private List<Model> children = new ArrayList<>();
    private List<ModelParameter> parameters = new ArrayList<>();

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public boolean isGeneric() {
        return generic;
    }

    public void setGeneric(boolean generic) {
        this.generic = generic;
    }

    /** The fewest child components this component needs; null when unbounded. */
    public Integer getMinRequired() {
        return minRequired;
    }

    public void setMinRequired(Integer minRequired) {
        this.minRequired = minRequired;
    }

    /** The most child components this component allows; null when unbounded. */
    public Integer getMaxAllowed() {
        return maxAllowed;
    }

    public void setMaxAllowed(Integer maxAllowed) {
        this.maxAllowed = maxAllowed;
    }

    /**
     * The child components; with {@code resolvedOnly} only those that are resolved (a generic child
     * without a value is left out).
     */
    public Enumeration getChildModels(boolean resolvedOnly) {
        List<Model> found = new ArrayList<>();
        for (Model child : children) {
            if (!resolvedOnly || !child.isGeneric() || child.hasValue()) {
                found.add(child);
            }
        }
        return Collections.enumeration(found);
    }

    public void addChildModel(Model child) {
        child.setParent(this);
        children.add(child);
    }

    public Enumeration getModelParameters() {
        return Collections.enumeration(new ArrayList<>(parameters));
    }

    public void addModelParameter(ModelParameter parameter) {
        parameter.setParent(this);
        parameters.add(parameter);
    }

    /** Same component (oid, number, name and genericity); the values are not compared. */
    public boolean isIdentical(Model other) {
        return other != null && Objects.equals(oid, other.oid) && Objects.equals(number, other.number)
                && Objects.equals(getName(), other.getName()) && generic == other.generic;
    }

    /** True when every generic component below and including this one has a value, and every input parameter. */
    public boolean isFullyResolved() {
        if (generic && !hasValue()) {
            return false;
        }
        for (ModelParameter parameter : parameters) {
            if (parameter.isInput() && !parameter.hasValue()) {
                return false;
            }
        }
        for (Model child : children) {
            if (!child.isFullyResolved()) {
                return false;
            }
        }
        return true;
    }

    /** A deep copy: parameters and child components are copied too. */
    @Override
    public Object clone() {
        Model copy = (Model) super.clone();
        copy.children = new ArrayList<>();
        copy.parameters = new ArrayList<>();
        for (ModelParameter parameter : parameters) {
            copy.addModelParameter((ModelParameter) parameter.clone());
        }
        for (Model child : children) {
            copy.addChildModel((Model) child.clone());
        }
        return copy;
    }

    /** Drops a child component (used when collapsing). */
    void removeChildModel(Model child) {
        children.remove(child);
    }
}
