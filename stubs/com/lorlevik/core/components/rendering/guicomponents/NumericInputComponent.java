// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

/** The input of a number with a unit. */
public class NumericInputComponent extends AttributeInputComponent {

    private static final long serialVersionUID = 1L;

    /** The kind of number. */
    public enum Type {
        INTEGER, FLOAT
    }

    private String unitOfMeasure;
    private Number number;
    private String dbValue;
    private int precision;
    private Type type = Type.FLOAT;

    public NumericInputComponent(String label) {
        super(label);
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public void setValue(Number number) {
        this.number = number;
    }

    public void setDBValue(String dbValue) {
        this.dbValue = dbValue;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String getInternalValue() {
        return number != null ? number + (unitOfMeasure == null ? "" : " " + unitOfMeasure) : super.getInternalValue();
    }
}
