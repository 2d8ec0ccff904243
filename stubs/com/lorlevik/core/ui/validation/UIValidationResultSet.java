// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The results of one validation. */
public class UIValidationResultSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<UIValidationResult> results = new ArrayList<>();

    protected UIValidationResultSet() {
    }

    public static UIValidationResultSet newInstance() {
        return new UIValidationResultSet();
    }

    public static UIValidationResultSet newInstance(UIValidationResult result) {
        UIValidationResultSet set = new UIValidationResultSet();
        set.addResult(result);
        return set;
    }

    public void addResult(UIValidationResult result) {
        results.add(result);
    }

    @Override
    public String toString() {
        return results.toString();
    }
}
