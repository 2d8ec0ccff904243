package com.lorlevik.wpcfg.family;

import com.lorlevik.wpcfg.utilities.DTOProperties;

/** The configurator engine's settings. */
public class EnginePropertiesHelper {

    /** The setting that names the navigation filter classes a saved spec's criteria leaves out. */
    static final String SKIPPED_FILTERS = "wpcfg.engine.skippedFilters";

    private EnginePropertiesHelper() {
    }

    /**
     * The class names (comma separated in wpcfg.properties, wpcfg.engine.skippedFilters) of the
     * navigation filters a spec's saved criteria leaves out; none when unset.
     */
    public static String[] getSkippedFilters() {
        String value = DTOProperties.getDTOProperties().getProperty(SKIPPED_FILTERS);
        return value == null || value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*,\\s*");
    }
}
