// Stand-in for the host platform, written from this project's calls.
package wt.preference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.org.WTUser;
import wt.util.WTException;

/** The preference service: definitions and per-user values in memory. */
public class PreferenceHelper {

    /**
     * Definitions and per-user values live only in these two maps, so they are lost when the
     * process ends, unlike the host platform, which keeps preferences in its database.
     */
    public static final PreferenceService service = new PreferenceService() {

        private final Map<String, PreferenceDefinition> definitions = new LinkedHashMap<>();
        private final Map<String, PreferenceInstance> values = new HashMap<>();

        @Override
        public synchronized void addPreferenceDefinition(PreferenceDefinition definition) {
            definitions.put(definition.getName(), definition);
        }

        @Override
        public synchronized Collection<PreferenceDefinition> getPreferenceDefinitionsFromPreferenceCategories(
                List<String> categories, List<String> groups) {
            List<PreferenceDefinition> result = new ArrayList<>();
            for (PreferenceDefinition d : definitions.values()) {
                if (groups.contains(d.getGroup()) || categories.contains(d.getGroup())) {
                    result.add(d);
                }
            }
            return result;
        }

        @Override
        public synchronized void setValue(String name, Object value, WTUser user) {
            values.put(name + "/" + (user == null ? "" : user.getName()), new PreferenceInstance(String.valueOf(value)));
        }

        @Override
        public synchronized PreferenceInstance getValue(String name, WTUser user) {
            return values.get(name + "/" + (user == null ? "" : user.getName()));
        }
    };

    protected PreferenceHelper() {
    }
}
