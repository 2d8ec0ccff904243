// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;

/** A component that draws HTML of its own. */
public class HTMLGuiComponent extends AbstractGuiComponent {

    private static final long serialVersionUID = 1L;
}
