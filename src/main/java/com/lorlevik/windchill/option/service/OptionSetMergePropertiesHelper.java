package com.lorlevik.windchill.option.service;

/** The site settings of merging option sets. */
public final class OptionSetMergePropertiesHelper {

    private OptionSetMergePropertiesHelper() {
    }

    /** Whether option sets can be merged (property optionSetMerge); false by default. */
    public static boolean isOptionSetMergeEnabled() {
        return Boolean.parseBoolean(OptionsPreferenceHelper.value("optionSetMerge", "false"));
    }
}
