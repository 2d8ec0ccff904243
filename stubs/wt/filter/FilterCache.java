// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.util.HashMap;
import java.util.Map;

/** What the filter delegates of one navigation may keep between their calls, by key. */
public class FilterCache {

    private final Map<Object, Object> values = new HashMap<>();

    public Object get(Object key) {
        return values.get(key);
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }
}
