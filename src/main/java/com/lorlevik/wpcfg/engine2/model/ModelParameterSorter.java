/*
 * Returns a new enumeration of the parameters sorted by name, and uses up the one passed in.
 * String.valueOf turns a null name into the text "null" instead of throwing.
 */
package com.lorlevik.wpcfg.engine2.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/** Orders parameters by name. */
public class ModelParameterSorter {

    private ModelParameterSorter() {
    }

    public static Enumeration sort(Enumeration parameters) {
        List<ModelParameter> list = Collections.list((Enumeration<ModelParameter>) parameters);
        list.sort(Comparator.comparing((ModelParameter p) -> String.valueOf(p.getName())));
        return Collections.enumeration(list);
    }
}
