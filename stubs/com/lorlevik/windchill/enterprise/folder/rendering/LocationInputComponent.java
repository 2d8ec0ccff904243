// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.folder.rendering;

import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;

/** The input of an object's folder: the selected folder's reference. */
public class LocationInputComponent extends AttributeInputComponent {

    private static final long serialVersionUID = 1L;

    public LocationInputComponent(String label) {
        super(label);
    }
}
