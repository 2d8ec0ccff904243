// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import wt.fc.WTReference;

/** Gives an action's label and tool tip for the object it is shown on. */
public class DefaultActionDynamicContentDelegate {

    private NmAction action;
    private WTReference contextObjRef;

    public void setAction(NmAction action) {
        this.action = action;
    }

    public void setContextObjRef(WTReference contextObjRef) {
        this.contextObjRef = contextObjRef;
    }

    public WTReference getContextObjRef() {
        return contextObjRef;
    }

    public String getLabel() {
        return action == null ? null : action.getDesc();
    }

    public String getToolTip() {
        return action == null ? null : action.getToolTip();
    }
}
