package com.lorlevik.wpcfg.engine2.model;

import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/** Walks a model: paths, min / max bounds, collapsing of what carries no configuration. */
public class ModelTools {

    private ModelTools() {
    }

    /**
     * The part numbers from {@code top} (exclusive; null for the root, inclusive) down to the model,
     * joined by "/".
     */
    public static String getModelPath(Model model, Model top) {
        List<String> numbers = new ArrayList<>();
        for (Model m = model; m != null && m != top; m = m.getParent()) {
            numbers.add(m.getNumber());
        }
        Collections.reverse(numbers);
        return String.join("/", numbers);
    }

    /** The components in the model whose number of (resolved) child components breaks their bounds. */
    public static List<MinMaxModelBean> getMinMaxModelBeans(Model model) {
        List<MinMaxModelBean> beans = new ArrayList<>();
        collectMinMax(model, beans);
        return beans;
    }

    private static void collectMinMax(Model model, List<MinMaxModelBean> beans) {
        int count = Collections.list(model.getChildModels(true)).size();
        if ((model.getMinRequired() != null && count < model.getMinRequired())
                || (model.getMaxAllowed() != null && count > model.getMaxAllowed())) {
            List<String> path = new ArrayList<>();
            for (Model m = model; m != null; m = m.getParent()) {
                path.add(m.getNumber());
            }
            beans.add(new MinMaxModelBean(model, count, path));
        }
        for (Enumeration e = model.getChildModels(false); e.hasMoreElements();) {
            collectMinMax((Model) e.nextElement(), beans);
        }
    }

    public static boolean isMinMaxBoundSatisfied(Model model) {
        return getMinMaxModelBeans(model).isEmpty();
    }

    /**
     * The model with the child components that carry no configuration (neither generic nor with a
     * generic component or a parameter below them) collapsed away; the model is changed in place.
     */
    public static Model handleCollapsibles(Model model, HostEnvironment host) {
        for (Enumeration e = model.getChildModels(false); e.hasMoreElements();) {
            Model child = (Model) e.nextElement();
            if (isCollapsible(child)) {
                model.removeChildModel(child);
            } else {
                handleCollapsibles(child, host);
            }
        }
        return model;
    }

    private static boolean isCollapsible(Model model) {
        if (model.isGeneric() || model.getModelParameters().hasMoreElements()) {
            return false;
        }
        for (Enumeration e = model.getChildModels(false); e.hasMoreElements();) {
            if (!isCollapsible((Model) e.nextElement())) {
                return false;
            }
        }
        return true;
    }
}
