// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.folder.rendering;

import java.io.PrintWriter;

import com.lorlevik.core.components.rendering.AbstractRenderer;
import com.lorlevik.core.components.rendering.RenderingContext;

/** Draws a folder input, with a picker limited to the containers its mask names. */
public class LocationInputComponentRenderer extends AbstractRenderer<LocationInputComponent> {

    private static final long serialVersionUID = 1L;

    private String containerVisibilityMask;

    public void setContainerVisibilityMask(String containerVisibilityMask) {
        this.containerVisibilityMask = containerVisibilityMask;
    }

    @Override
    protected boolean isValidForObject(Object object) {
        return object instanceof LocationInputComponent;
    }

    @Override
    protected void renderObject(LocationInputComponent object, PrintWriter out, RenderingContext context) {
        write(out, object + (containerVisibilityMask == null ? "" : " (" + containerVisibilityMask + ")"));
    }
}
