// Stand-in for the host platform, written from this project's calls.
package wt.eff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wt.fc.WTReference;
import wt.util.WTException;

/** Effectivities of contexts (versions, change records), kept in memory. */
public class EffHelper {

    /** The effectivity groups. */
    public static final class Service {
        private final Map<WTReference, List> groups = new HashMap<>();

        /** The effectivity groups of each context that has any. */
        public synchronized Map<WTReference, List> getClientEffGroups(List<WTReference> contexts) throws WTException {
            Map<WTReference, List> result = new HashMap<>();
            for (WTReference context : contexts) {
                List g = groups.get(context);
                if (g != null && !g.isEmpty()) {
                    result.put(context, new ArrayList(g));
                }
            }
            return result;
        }

    }

    public static final Service service = new Service();

    protected EffHelper() {
    }
}
