package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.GuiComponent;
import com.lorlevik.windchill.enterprise.folder.dataUtilities.FolderedDataUtility;
import com.lorlevik.windchill.enterprise.folder.rendering.LocationInputComponent;
import com.lorlevik.windchill.enterprise.folder.rendering.LocationInputComponentRenderer;

import wt.util.WTException;

/**
 * This is the folder data utility which enables the Picker component to display
 * the complete tree from root.
 *
 */
public class FolderPickerDataUtility extends FolderedDataUtility {
    
    /**
     * We are overriding it just to show the complete tree root instead of
     * starting at the container.
     */
    @Override
    protected GuiComponent createInputComponent(String fieldKey, Object dataBean, ModelContext modelContext) throws WTException {
        // The cast below relies on the superclass returning a LocationInputComponent; any other
        // type throws ClassCastException.
        GuiComponent liComp = super.createInputComponent(fieldKey, dataBean, modelContext);        
        LocationInputComponentRenderer liCompRenderer = new LocationInputComponentRenderer();
        // Only the renderer is swapped, to apply this visibility mask. All other settings from the
        // superclass component are kept.
        liCompRenderer.setContainerVisibilityMask("PDMLink");
        ((LocationInputComponent) liComp).setRenderer(liCompRenderer);

        return liComp;
    }
}
