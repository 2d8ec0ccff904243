// Stand-in for the host platform, written from this project's calls.
package wt.units.display;

import java.util.LinkedHashMap;
import java.util.Map;

import wt.fc.WTObject;

/** A quantity (Length, Mass, ...) with its base unit and its display unit per measurement system. */
public class QuantityOfMeasure extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String baseUnitSymbol;
    private final Map<String, String> displayUnits = new LinkedHashMap<>();

    public static QuantityOfMeasure newQuantityOfMeasure(String name, String baseUnitSymbol) {
        QuantityOfMeasure q = new QuantityOfMeasure();
        q.name = name;
        q.baseUnitSymbol = baseUnitSymbol;
        return q;
    }

    public String getName() {
        return name;
    }

    public String getBaseUnitSymbol() {
        return baseUnitSymbol;
    }

    /** The unit the measurement system shows values in (its base unit if not set). */
    public String getDisplayUnit(String system) {
        return displayUnits.getOrDefault(system, baseUnitSymbol);
    }

    public void setDisplayUnit(String system, String unit) {
        displayUnits.put(system, unit);
    }
}
