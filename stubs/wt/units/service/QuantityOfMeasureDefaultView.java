// Stand-in for the host platform, written from this project's calls.
package wt.units.service;

import wt.units.display.QuantityOfMeasure;

/** The display units of one quantity per measurement system. */
public class QuantityOfMeasureDefaultView {

    private final QuantityOfMeasure quantity;

    QuantityOfMeasureDefaultView(QuantityOfMeasure quantity) {
        this.quantity = quantity;
    }

    /** The unit set for the system, null when none is. */
    public String getDisplayUnitString(String system) {
        return quantity == null ? null : quantity.getDisplayUnit(system);
    }

    /** The system's unit, else the base unit. */
    public String getDefaultDisplayUnitString(String system) {
        String unit = getDisplayUnitString(system);
        return unit != null ? unit : quantity == null ? null : quantity.getBaseUnitSymbol();
    }
}
