package com.lorlevik.windchill.option.model;

import java.io.ObjectStreamException;
import java.util.Locale;
import java.util.ResourceBundle;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

/** The data type of an option and its choices: STRING or NUMERIC (choices with a value and unit). */
public class OptionDataType extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final OptionDataType STRING = new OptionDataType("STRING", 0);
    public static final OptionDataType NUMERIC = new OptionDataType("NUMERIC", 1);

    private static final OptionDataType[] SET = { STRING, NUMERIC };

    protected OptionDataType(String value, int order) {
        super(value, null, order);
    }

    public static OptionDataType toOptionDataType(String value) throws WTInvalidParameterException {
        return (OptionDataType) toEnumeratedType(value, SET);
    }

    public static OptionDataType[] getOptionDataTypeSet() {
        return SET.clone();
    }

    /** Keeps the values single when they are read back from a stream (copies of stored objects). */
    private Object readResolve() throws ObjectStreamException {
        for (OptionDataType value : SET) {
            if (value.toString().equals(toString())) {
                return value;
            }
        }
        return this;
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return getOptionDataTypeSet();
    }

    @Override
    public String getDisplay() {
        return getDisplay(Locale.getDefault());
    }

    @Override
    public String getDisplay(Locale locale) {
        return ResourceBundle.getBundle(modelResource.class.getName(), locale)
                .getString(getClass().getSimpleName() + "." + toString());
    }
}
