// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.Map;

import wt.fc.WTReference;
import wt.util.WTException;

/** Collection utilities and bulk refresh. */
public class CollectionsHelper {

    /** Bulk operations over collections. */
    public static final class Manager {

        /** Re-reads every referenced object (keys and values) from the store. */
        public void refresh(WTCollection collection) throws WTException {
            for (Object ref : collection) {
                ((WTReference) ref).refresh();
            }
        }

        public void refresh(WTKeyedMap map) throws WTException {
            for (Object e : map.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                ((WTReference) entry.getKey()).refresh();
                if (entry.getValue() instanceof WTReference) {
                    ((WTReference) entry.getValue()).refresh();
                }
            }
        }
    }

    public static final Manager manager = new Manager();

    protected CollectionsHelper() {
    }

    public static WTSet singletonWTSet(Object object) {
        WTHashSet set = new WTHashSet();
        set.add(object);
        return set;
    }
}
