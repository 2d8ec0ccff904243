// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.meta.common;

import wt.units.FloatingPointWithUnits;

/** The locale-free text of typed values. */
public class DataTypesExternalizer {

    protected DataTypesExternalizer() {
    }

    public static String toExternalForm(FloatingPointWithUnits value) {
        return value.getUnits() == null ? Double.toString(value.getValue()) : value.getValue() + " " + value.getUnits();
    }
}
