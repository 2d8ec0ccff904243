/*
 * Defines STRING and NUMERIC as the closed set of option data types. Text lookup, the set accessor
 * and getValueSet all build on one private array.
 */
package com.lorlevik.windchill.option.model;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

/** The data type of an option and its choices: STRING or NUMERIC (choices with a value and unit). */
public class OptionDataType extends ModelEnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final OptionDataType STRING = new OptionDataType("STRING", 0);
    public static final OptionDataType NUMERIC = new OptionDataType("NUMERIC", 1);

    private static final OptionDataType[] SET = { STRING, NUMERIC };

    protected OptionDataType(String value, int order) {
        super(value, order);
    }

    public static OptionDataType toOptionDataType(String value) throws WTInvalidParameterException {
        // Searches SET for the constant whose value matches the text; the cast holds because SET
        // holds only OptionDataType values.
        return (OptionDataType) toEnumeratedType(value, SET);
    }

    public static OptionDataType[] getOptionDataTypeSet() {
        // Returns a copy, so callers cannot change the shared array that getValueSet and
        // readResolve read.
        return SET.clone();
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return getOptionDataTypeSet();
    }
}
