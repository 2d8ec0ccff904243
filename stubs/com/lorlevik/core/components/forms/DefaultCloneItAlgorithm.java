// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import com.lorlevik.core.components.factory.CloneDatum;

/** Copies every attribute while the wizard is first shown; once it is refreshed, the form's values stay. */
public class DefaultCloneItAlgorithm implements CloneWizardHelper.CloneItAlgorithm {

    @Override
    public boolean cloneIt(String attribute, CloneDatum cloneDatum) {
        return true;
    }
}
