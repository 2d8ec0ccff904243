// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory;

import java.util.HashMap;
import java.util.List;

import com.lorlevik.core.components.forms.CloneWizardHelper;
import com.lorlevik.core.components.util.AttributeHelper;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Persistable;

/**
 * The new object of a save-as wizard (its type instance) and the object it is copied from; the
 * refresh info is the form's values while the wizard is refreshed.
 */
public class CloneDatum {

    private final TypeInstance typeInstance;
    private final Persistable source;
    private HashMap<String, String> refreshInfo;

    public CloneDatum(TypeInstance typeInstance, Persistable source) {
        this.typeInstance = typeInstance;
        this.source = source;
    }

    public TypeInstance getTypeInstance() {
        return typeInstance;
    }

    public Persistable getSource() {
        return source;
    }

    public HashMap<String, String> getRefreshInfo() {
        return refreshInfo;
    }

    public void initializeRefreshInfoForSingleObjectClone(NmCommandBean commandBean) {
        refreshInfo = commandBean.getText();
    }

    /** Copies the source's value of each attribute the algorithm clones into the new object. */
    public void prepopulate(List<String> attributes, CloneWizardHelper.CloneItAlgorithm algorithm) {
        for (String attribute : attributes) {
            if (algorithm.cloneIt(attribute, this) && typeInstance instanceof DefaultTypeInstance) {
                ((DefaultTypeInstance) typeInstance).put(attribute, AttributeHelper.getAttributeValue(source, attribute));
            }
        }
    }

    @Override
    public String toString() {
        return "copy of " + source + ": " + typeInstance;
    }
}
