// Stand-in for the host platform, written from this project's calls.
package wt.units.service;

import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;

/** Units views. */
public class UnitsObjectsFactory {

    protected UnitsObjectsFactory() {
    }

    public static QuantityOfMeasureDefaultView newQuantityOfMeasureDefaultView(QuantityOfMeasure quantity) throws WTException {
        return new QuantityOfMeasureDefaultView(quantity);
    }
}
