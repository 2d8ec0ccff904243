// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** What a structure navigation keeps between its steps: the features it was asked for. */
public class NavigationCache {

    /** Occurrences of usages are navigated (and filtered) too. */
    public static final String INCLUDE_OCCURRENCES = "include_occurrences";

    private final Set<String> features = new HashSet<>();

    public NavigationCache() {
    }

    public NavigationCache(Collection<String> features) {
        if (features != null) {
            this.features.addAll(features);
        }
    }

    public boolean isFeatureEnabled(String feature) {
        return features.contains(feature);
    }
}
