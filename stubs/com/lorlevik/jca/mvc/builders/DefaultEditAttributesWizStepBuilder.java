// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.builders;

import com.lorlevik.jca.mvc.components.AbstractAttributesComponentBuilder;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.core.ui.resources.ComponentMode;

import wt.util.WTException;

/**
 * The attributes step of an edit wizard: the editable attributes' panel, then the read-only
 * attributes' panel when there is one (in edit and view mode unless the panel sets its own);
 * @TypeBased subclasses give it for their types.
 */
@ComponentBuilder("editAttributesWizStep")
public class DefaultEditAttributesWizStepBuilder extends AbstractAttributesComponentBuilder {

    @Override
    protected ComponentConfig buildAttributesComponentConfig(ComponentParams params) throws WTException {
        MultiComponentConfig config = new MultiComponentConfig();
        PropertyPanelConfig editable = buildPropertyPanelConfig(params);
        if (editable != null) {
            if (editable.getComponentMode() == null) {
                editable.setComponentMode(ComponentMode.EDIT);
            }
            config.addComponent(editable);
        }
        AttributePanelConfig readOnly = buildReadOnlyAttributePanelConfig(params);
        if (readOnly != null) {
            if (readOnly.getComponentMode() == null) {
                readOnly.setComponentMode(ComponentMode.VIEW);
            }
            config.addComponent(readOnly);
        }
        config.setComponentMode(ComponentMode.EDIT);
        return config;
    }

    /** The editable attributes; the name by default. */
    protected PropertyPanelConfig buildPropertyPanelConfig(ComponentParams params) throws WTException {
        PropertyPanelConfig panel = getComponentConfigFactory().newPropertyPanelConfig();
        panel.addComponent(getComponentConfigFactory().newPropertyConfig("name"));
        return panel;
    }

    /** The attributes shown read-only; none by default. */
    protected AttributePanelConfig buildReadOnlyAttributePanelConfig(ComponentParams params) throws WTException {
        return null;
    }
}
