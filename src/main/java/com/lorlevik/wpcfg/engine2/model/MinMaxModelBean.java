/*
 * Records a component whose count of resolved children breaks its min or max bound, as
 * ModelTools.getMinMaxModelBeans collects them while walking a model. The number, name and bounds
 * are copied when the bean is built, so later edits to the model do not show here. The path list
 * is kept exactly as it was passed.
 */
package com.lorlevik.wpcfg.engine2.model;

import java.io.Serializable;
import java.util.List;

/** A component whose number of child components is outside its bounds. */
public class MinMaxModelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String number;
    private final String name;
    private final Integer minRequired;
    private final Integer maxAllowed;
    /**
     * ModelTools passes the count of resolved children only, which leaves out a generic child that
     * has no value.
     */
    private final int childrenNumber;
    private final List<String> partNumberPath;

    public MinMaxModelBean(Model model, int childrenNumber, List<String> partNumberPath) {
        this.number = model.getNumber();
        this.name = model.getName();
        this.minRequired = model.getMinRequired();
        this.maxAllowed = model.getMaxAllowed();
        this.childrenNumber = childrenNumber;
        this.partNumberPath = partNumberPath;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public Integer getMinRequired() {
        return minRequired;
    }

    public Integer getMaxAllowed() {
        return maxAllowed;
    }

    public int getChildrenNumber() {
        return childrenNumber;
    }

    /** The part numbers from this component up to the root (the component's own first). */
    public List<String> getPartNumberPath() {
        return partNumberPath;
    }
}
