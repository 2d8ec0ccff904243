package com.lorlevik.windchill.option.model;

import java.io.ObjectStreamException;
import java.util.Locale;
import java.util.ResourceBundle;

import wt.fc.EnumeratedType;

/** A value of one of the model's closed sets, displayed from modelResource as &lt;Type&gt;.&lt;value&gt;. */
abstract class ModelEnumeratedType extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    protected ModelEnumeratedType(String value, int order) {
        super(value, null, order);
    }

    /** Keeps the values single when they are read back from a stream (copies of stored objects). */
    protected Object readResolve() throws ObjectStreamException {
        for (EnumeratedType value : getValueSet()) {
            if (value.toString().equals(toString())) {
                return value;
            }
        }
        return this;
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
