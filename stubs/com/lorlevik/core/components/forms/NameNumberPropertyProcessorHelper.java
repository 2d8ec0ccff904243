// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.Map;

import com.lorlevik.core.components.beans.FormDataHolder;

/** Reads name and number fields of forms. */
public class NameNumberPropertyProcessorHelper {

    protected NameNumberPropertyProcessorHelper() {
    }

    /** The field named as the attribute, else the first field whose name ends with {@code _col_<attribute>}. */
    public static String getValueFromFormData(FormDataHolder formData, String attribute) {
        String value = formData.getTextParameter(attribute);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String[]> e : formData.getParameterMap().entrySet()) {
            if (e.getKey().endsWith("_col_" + attribute) && e.getValue().length > 0) {
                return e.getValue()[0];
            }
        }
        return null;
    }
}
