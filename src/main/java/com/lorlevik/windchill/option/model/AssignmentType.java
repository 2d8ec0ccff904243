package com.lorlevik.windchill.option.model;

import java.io.ObjectStreamException;
import java.util.Locale;
import java.util.ResourceBundle;

import wt.fc.EnumeratedType;

/** How an independent assigned expression is assigned: MASTER_USAGE (to a usage's master). */
public class AssignmentType extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final AssignmentType MASTER_USAGE = new AssignmentType("MASTER_USAGE", 0);

    private static final AssignmentType[] SET = { MASTER_USAGE };

    protected AssignmentType(String value, int order) {
        super(value, null, order);
    }

    /** Keeps the values single when they are read back from a stream (copies of stored objects). */
    private Object readResolve() throws ObjectStreamException {
        for (AssignmentType value : SET) {
            if (value.toString().equals(toString())) {
                return value;
            }
        }
        return this;
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return SET.clone();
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
