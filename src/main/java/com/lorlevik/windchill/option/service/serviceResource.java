/*
 * Holds the texts of the option services as a list resource bundle. Each constant is a lookup key
 * equal to its own name, and its RBEntry annotation gives the text. A {0} in a text is filled with
 * the one argument described above that constant when the message is formatted. The RBUUID names
 * the bundle after this class's full name.
 */
package com.lorlevik.windchill.option.service;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/** Messages of the option services. */
@RBUUID("com.lorlevik.windchill.option.service.serviceResource")
public final class serviceResource extends WTListResourceBundle {

    /** {0}: the display identifier of the local rule. */
    @RBEntry("The local choice rule \"{0}\" can be revised only from the latest iteration of its option set.")
    public static final String CANNOT_REVISE_LOCAL_RULE_OPTION_SET = "CANNOT_REVISE_LOCAL_RULE_OPTION_SET";

    /** {0}: the action (Remove, Delete). */
    @RBEntry("{0} of a local choice rule of an option set that manages its local rule changes independently is allowed only to platform structures users.")
    public static final String LOCAL_CHOICE_RULE_ACTION_VETOED_PLATFORM_STRUCTURE = "LOCAL_CHOICE_RULE_ACTION_VETOED_PLATFORM_STRUCTURE";

    /** {0}: the rule number. */
    @RBEntry("The last revision of the local choice rule \"{0}\" cannot be deleted.")
    public static final String LOCAL_CHOICE_RULE_DELETE_LAST_REVISION_VETOED = "LOCAL_CHOICE_RULE_DELETE_LAST_REVISION_VETOED";

    /** {0}: the alias name. */
    @RBEntry("An expression alias named \"{0}\" already exists.")
    public static final String DUPLICATE_ALIAS_NAME = "DUPLICATE_ALIAS_NAME";

    /** {0}: the numbers of the rules that are checked out. */
    @RBEntry("The choice rules cannot be removed from the option set while these of its rules are checked out: {0}")
    public static final String CANNOT_REMOVE_GLOBAL_RULE = "CANNOT_REMOVE_GLOBAL_RULE";

    /**
     * Unlike the messages above, the two filter mode entries take no argument and are shown as
     * they stand.
     */
    @RBEntry("Standard")
    public static final String FILTER_MODE_STANDARD = "FILTER_MODE_STANDARD";

    /**
     * As with every key here, callers look the text up by the key string, which equals the
     * constant's name.
     */
    @RBEntry("Alternate")
    public static final String FILTER_MODE_ALTERNATE = "FILTER_MODE_ALTERNATE";
}
