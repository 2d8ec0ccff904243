// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering;

import java.io.PrintWriter;

/** A piece of a page that draws itself. */
public interface GuiComponent {

    void draw(PrintWriter out, RenderingContext context) throws RenderingException;

    /** The value the component submits. */
    String getInternalValue();
}
