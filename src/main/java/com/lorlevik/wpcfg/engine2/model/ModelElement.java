package com.lorlevik.wpcfg.engine2.model;

import java.io.Serializable;

/** A node of a configurable part's model: a component ({@link Model}) or one of its parameters. */
public abstract class ModelElement implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Model parent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The component this element belongs to; null for the root. */
    public Model getParent() {
        return parent;
    }

    void setParent(Model parent) {
        this.parent = parent;
    }

    @Override
    public Object clone() {
        try {
            ModelElement copy = (ModelElement) super.clone();
            copy.parent = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
