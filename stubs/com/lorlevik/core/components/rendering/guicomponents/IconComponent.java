// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.netmarkets.model.NmOid;

/** An image, with a tool tip and optionally a mini info popup of an object. */
public class IconComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;

    private String src;
    private NmOid miniInfo;
    private boolean labelOnRight;

    public IconComponent() {
    }

    public IconComponent(String src) {
        this.src = src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    public void addMiniInfo(NmOid oid) {
        this.miniInfo = oid;
    }

    public void setRenderLabelOnRight(boolean labelOnRight) {
        this.labelOnRight = labelOnRight;
    }

    @Override
    public String getInternalValue() {
        return src;
    }

    @Override
    public String toString() {
        return "icon(" + src + (getTooltip() == null ? "" : ", " + getTooltip()) + ")"
                + (getLabel() == null ? "" : " " + getLabel()) + decorations();
    }
}
