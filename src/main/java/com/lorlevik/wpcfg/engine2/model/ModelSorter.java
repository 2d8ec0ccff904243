/*
 * Returns sorted copies of enumerations of components and uses up the input. Both orders compare
 * through String.valueOf, so a null number or name sorts as the text "null" rather than throwing.
 */
package com.lorlevik.wpcfg.engine2.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/** Orders components. */
public class ModelSorter {

    private ModelSorter() {
    }

    /** By number, then name. */
    public static Enumeration sort(Enumeration models) {
        return sorted(models, Comparator.comparing((Model m) -> String.valueOf(m.getNumber()))
                .thenComparing(m -> String.valueOf(m.getName())));
    }

    /** By name, then number. */
    public static Enumeration sortByName(Enumeration models) {
        return sorted(models, Comparator.comparing((Model m) -> String.valueOf(m.getName()))
                .thenComparing(m -> String.valueOf(m.getNumber())));
    }

    private static Enumeration sorted(Enumeration models, Comparator<Model> order) {
        // List.sort is stable, so components that tie on both keys keep the order they arrived in.
        List<Model> list = Collections.list((Enumeration<Model>) models);
        list.sort(order);
        return Collections.enumeration(list);
    }
}
