package com.lorlevik.wpcfg.logic;

/**
 * The data types of options and choices as the expression members carry them.
 */
public final class NumericDataHelper {

    public static final String NUMERIC = "NUMERIC";
    public static final String STRING = "STRING";

    private NumericDataHelper() {
    }

    public static boolean isNumericDataType(String dataType) {
        return NUMERIC.equalsIgnoreCase(dataType);
    }
}
