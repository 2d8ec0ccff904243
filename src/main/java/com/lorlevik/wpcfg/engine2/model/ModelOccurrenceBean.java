/*
 * Holds one placed occurrence of a component as a value object. Equality and hashCode are both
 * built from the same three fields (name, quantity and transform), so the two stay consistent in
 * hash-based collections.
 */
package com.lorlevik.wpcfg.engine2.model;

import java.io.Serializable;
import java.util.Objects;

import javax.vecmath.Matrix4d;

/**
 * One occurrence of a component in a model: its name, quantity and placement. Two beans are equal
 * when all three are.
 */
public class ModelOccurrenceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Compared with Double.compare rather than ==, so NaN equals NaN, while 0.0 and -0.0 count as
     * different quantities.
     */
    private double quantity;
    /**
     * Compared through Matrix4d.equals, which checks each element exactly with no tolerance; two
     * placements that differ only by rounding are unequal.
     */
    private Matrix4d transform;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setTransform(Matrix4d transform) {
        this.transform = transform;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModelOccurrenceBean)) {
            return false;
        }
        ModelOccurrenceBean other = (ModelOccurrenceBean) obj;
        return Objects.equals(name, other.name) && Double.compare(quantity, other.quantity) == 0
                && Objects.equals(transform, other.transform);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes quantity as a Double, and Double's hashCode agrees with
        // Double.compare equality, so equal beans always hash the same.
        return Objects.hash(name, quantity, transform);
    }

    @Override
    public String toString() {
        return "name=" + name + ", quantity=" + quantity + ", transform=" + transform;
    }
}
