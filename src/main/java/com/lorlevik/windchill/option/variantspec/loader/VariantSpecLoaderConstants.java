/*
 * Holds the worksheet names and column header texts for the three sheets of the variant spec
 * workbook: part config specs, option filter (ATO rule) config specs and navigation criteria.
 */
package com.lorlevik.windchill.option.variantspec.loader;

/**
 * The constants (sheet names and column names) used by the variant spec loader.
 *
 */
public class VariantSpecLoaderConstants {

    /**
     * Worksheet-1 Name: Part Config Specs
     */
    // Part Config Specs
    public static final String PART_CONFIGSPECS_SHEETNAME = "Part Config Specs";
    /**
     * Same header text as ATORULE_CONFIGSPEC_NAME, so both config spec sheets title their name
     * column alike.
     */
    public static final String PART_CONFIGSPEC_NAME = "Config Spec Name";
    public static final String PART_CONFIGSPEC_VIEW = "View";
    public static final String PART_CONFIGSPEC_LIFECYCLE = "Lifecycle";
    public static final String PART_CONFIGSPEC_BASELINE = "Baseline";
    public static final String PART_CONFIGSPEC_EFF_DATE = "Effectivity Date";

    /**
     * Worksheet-2 Name: Option Filter Config Specs
     */
    // ATO Rule Config Specs;
    public static final String ATORULE_CONFIGSPECS_SHEETNAME = "Option Filter Config Specs";
    /**
     * The ATO rule sheet shares the name, lifecycle and effectivity date headers with the part
     * sheet but has no View or Baseline column.
     */
    public static final String ATORULE_CONFIGSPEC_NAME = "Config Spec Name";
    public static final String ATORULE_CONFIGSPEC_LIFECYCLE = "Lifecycle";
    public static final String ATORULE_CONFIGSPEC_EFF_DATE = "Effectivity Date";

    /**
     * Worksheet-3 Name: Navigation Criteria
     */
    // VariantSpec common heads
    public static final String VARSPEC_NAME = "VariantSpec Name";
    /**
     * Headers of the columns that describe the variant spec itself on each navigation criteria
     * row.
     */
    public static final String VARSPEC_FOLDER = "VariantSpec Folder";
    public static final String VARSPEC_EMPTY = "Empty";
    public static final String VARSPEC_CREATE_VARIANTS = "Create Variants";
    // Part
    public static final String PART_NUMBER = "Part Number";
    public static final String PART_VERSION = "Part Version";
    // OptionSet
    public static final String OPTIONSET_NAME = "OptionSet Name";
    public static final String OPTIONSET_VERSION = "OptionSet Version";

    // NavigationCriteria
    public static final String NAVCRITERIA_SHEETNAME = "Navigation Criteria";
    public static final String NAVCRITERIA_APPLYTOTOP = "Apply to Top";
    public static final String NAVCRITERIA_SHARETOALL = "Share to All";
    /**
     * Same text as PART_CONFIGSPECS_SHEETNAME, but used here as a column header on the navigation
     * criteria sheet.
     */
    public static final String NAVCRITERIA_PARTCONFIGSPECS = "Part Config Specs";
    /**
     * This column header differs from the second sheet's name, "Option Filter Config Specs".
     */
    public static final String NAVCRITERIA_ATORULECONFIGSPECS = "ATO Rule Config Specs";
    public static final String NAVCRITERIA_DISABLERULECHECKING = "Rule Checking Disabled";
    public static final String NAVCRITERIA_FILTERMODE = "Filter Mode";
    public static final String NAVCRITERIA_START_OPTIONS = "Start Options";
    public static final String NAVCRITERIA_END_OPTIONS = "End Options";
}
