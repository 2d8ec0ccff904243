// Stand-in for the host platform, written from this project's calls.
package wt.units;

import java.io.Serializable;

/** A number with a unit symbol, such as 2.5 m. */
public class FloatingPointWithUnits implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double value;
    private final String units;
    private final int precision;

    public FloatingPointWithUnits(double value, String units) {
        this(value, -1, units);
    }

    public FloatingPointWithUnits(double value, int precision, String units) {
        this.value = value;
        this.units = units;
        this.precision = precision;
    }

    public static FloatingPointWithUnits newFloatingPointWithUnits(double value, String units) {
        return new FloatingPointWithUnits(value, units);
    }

    public double getValue() {
        return value;
    }

    public String getUnits() {
        return units;
    }

    public int getPrecision() {
        return precision;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatingPointWithUnits && ((FloatingPointWithUnits) o).value == value
                && java.util.Objects.equals(((FloatingPointWithUnits) o).units, units);
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return units == null ? Double.toString(value) : value + " " + units;
    }
}
