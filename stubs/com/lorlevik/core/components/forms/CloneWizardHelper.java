// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import com.lorlevik.core.components.factory.CloneDatum;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;

/** Helpers of save-as (clone) wizards. */
public class CloneWizardHelper {

    /** Decides whether an attribute of the source is copied into the new object. */
    public interface CloneItAlgorithm {
        boolean cloneIt(String attribute, CloneDatum cloneDatum);
    }

    /** Copies every attribute. */
    public static final CloneItAlgorithm SaveAsAlgorithm = new DefaultCloneItAlgorithm();

    protected CloneWizardHelper() {
    }

    /** The attributes panel of a save-as wizard (empty, in create mode). */
    public static AttributePanelConfig getAttributePanelConfig(ComponentConfigFactory factory) {
        AttributePanelConfig panel = factory.newAttributePanelConfig();
        panel.setComponentMode(com.lorlevik.core.ui.resources.ComponentMode.CREATE);
        return panel;
    }
}
