// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.Map;

import com.lorlevik.core.components.factory.CloneDatum;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;

import wt.util.WTException;

/** Copies every attribute while the wizard is first shown; once it is refreshed, the form's values stay. */
public class DefaultCloneItAlgorithm implements CloneWizardHelper.CloneItAlgorithm {

    @Override
    public boolean cloneIt(String attribute, CloneDatum cloneDatum) {
        return true;
    }

    /** The new object's type instance holding the form's values (the refresh info) by attribute name. */
    protected TypeInstance getTypeInstanceWithFormVals(CloneDatum cloneDatum) throws WTException {
        DefaultTypeInstance values = new DefaultTypeInstance(cloneDatum.getTypeInstance().getIdentifier());
        if (cloneDatum.getRefreshInfo() != null) {
            for (Map.Entry<String, String> field : cloneDatum.getRefreshInfo().entrySet()) {
                values.put(field.getKey(), field.getValue());
            }
        }
        return values;
    }
}
