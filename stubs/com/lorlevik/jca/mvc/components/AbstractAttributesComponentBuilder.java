// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;

import wt.util.WTException;

/** Builds a panel of one object's attributes; the data is the context object. */
public abstract class AbstractAttributesComponentBuilder extends AbstractComponentBuilder {

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        ComponentConfig config = buildAttributesComponentConfig(params);
        if (config != null && config.getComponentMode() == null) {
            config.setComponentMode(getComponentMode(params));
        }
        return config;
    }

    protected abstract ComponentConfig buildAttributesComponentConfig(ComponentParams params) throws WTException;

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        return params.getContextObject();
    }

    /** The mode the request names ({@code componentMode}), else VIEW. */
    protected ComponentMode getComponentMode(ComponentParams params) {
        Object mode = params.getAttribute("componentMode");
        return mode == null ? ComponentMode.VIEW : ComponentMode.valueOf(mode.toString());
    }

    protected ComponentType getComponentType(ComponentParams params, ComponentMode mode) {
        return null;
    }
}
