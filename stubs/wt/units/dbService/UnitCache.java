// Stand-in for the host platform, written from this project's calls.
package wt.units.dbService;

import java.util.ArrayList;
import java.util.List;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;

/**
 * The known quantities of measure and measurement systems (SI, USCS). The quantities Length (m),
 * Mass (kg), Time (s), Temperature (K) and Area (m2) are stored on first use; more can be added.
 */
public class UnitCache {

    public static final String[] MEASUREMENT_SYSTEMS = { "SI", "USCS" };

    private static final UnitCache INSTANCE = new UnitCache();

    public static UnitCache getUnitCache() {
        return INSTANCE;
    }

    private synchronized List<QuantityOfMeasure> quantities() throws WTException {
        List<QuantityOfMeasure> found = new ArrayList<>();
        for (Persistable p : StandardPersistenceManager.all()) {
            if (p instanceof QuantityOfMeasure) {
                found.add((QuantityOfMeasure) p);
            }
        }
        if (found.isEmpty()) {
            String[][] defaults = { { "Length", "m", "in" }, { "Mass", "kg", "lb" }, { "Time", "s", "s" },
                    { "Temperature", "K", "F" }, { "Area", "m2", "in2" } };
            for (String[] d : defaults) {
                QuantityOfMeasure q = QuantityOfMeasure.newQuantityOfMeasure(d[0], d[1]);
                q.setDisplayUnit("SI", d[1]);
                q.setDisplayUnit("USCS", d[2]);
                found.add((QuantityOfMeasure) PersistenceHelper.manager.store(q));
            }
        }
        return found;
    }

    public QuantityOfMeasure getQuantityOfMeasure(String name) throws WTException {
        for (QuantityOfMeasure q : quantities()) {
            if (q.getName().equals(name)) {
                return q;
            }
        }
        return null;
    }

    public String[] getQuantityOfMeasureNames() throws WTException {
        List<String> names = new ArrayList<>();
        for (QuantityOfMeasure q : quantities()) {
            names.add(q.getName());
        }
        return names.toArray(new String[0]);
    }

    public String[] getMeasurementSystemNames() throws WTException {
        return MEASUREMENT_SYSTEMS.clone();
    }
}
