// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.cat.ops.server.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorlevik.cat.entity.client.structure.StructureModelValidationInfo;
import com.lorlevik.cat.ui.client.internal.action.ActionValidationKey;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;

/** The criteria of the structure client: the selected structure rows and their parents. */
public class CATUIValidationCriteria extends UIValidationCriteria {

    private final Map<UIValidationKey, ActionValidationKey> actionValidationKeysMap = new HashMap<>();
    private final List<StructureModelValidationInfo> selectedStructureModels = new ArrayList<>();
    private final WTCollection selectedTargetsParentObjects = new WTArrayList();

    public CATUIValidationCriteria(NmCommandBean commandBean) {
        super(commandBean);
    }

    public Map<UIValidationKey, ActionValidationKey> getActionValidationKeysMap() {
        return actionValidationKeysMap;
    }

    public List<StructureModelValidationInfo> getSelectedStructureModelsValidationInfos() {
        return selectedStructureModels;
    }

    public WTCollection getSelectedTargetsParentObjects() {
        return selectedTargetsParentObjects;
    }
}
