package com.lorlevik.windchill.option.variantspec;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * The values of {@link NmSolutionType}: the constant values are the keys, the annotated text is
 * each value's display.
 */
@RBUUID("com.lorlevik.windchill.option.variantspec.NmSolutionTypeRB")
public final class NmSolutionTypeRB extends WTListResourceBundle {

    @RBEntry("Root")
    public static final String ROOT = "root";

    @RBEntry("Parameter")
    public static final String PARAMETER = "parameter";

    @RBEntry("Component")
    public static final String COMPONENT = "component";
}
