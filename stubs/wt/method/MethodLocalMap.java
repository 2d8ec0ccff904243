// Stand-in for the host platform, written from this project's calls.
package wt.method;

import java.util.HashMap;
import java.util.Map;

/** A map whose entries live as long as the current method context: each call sees its own. */
public class MethodLocalMap<K, V> {

    @SuppressWarnings("unchecked")
    private Map<K, V> map() {
        return (Map<K, V>) MethodContext.getContext().computeIfAbsent(this, k -> new HashMap<K, V>());
    }

    public boolean containsKey(Object key) {
        return map().containsKey(key);
    }

    public V get(Object key) {
        return map().get(key);
    }

    public V put(K key, V value) {
        return map().put(key, value);
    }
}
