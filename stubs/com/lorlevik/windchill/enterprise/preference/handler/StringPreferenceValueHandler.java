// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.preference.handler;

/** A preference whose value is text. */
public class StringPreferenceValueHandler extends AbstractPreferenceValueHandler {

    /** A text, or the first of several. */
    @Override
    public Object[] validate(Object value) {
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return validate(values.length == 0 ? null : values[0]);
        }
        return value == null || value instanceof String ? validate((String) value) : new Object[] { Boolean.FALSE, null };
    }
}
