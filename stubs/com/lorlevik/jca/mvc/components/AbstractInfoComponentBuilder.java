// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoComponentConfigFactory;
import com.lorlevik.mvc.components.InfoConfig;

import wt.util.WTException;

/** Builds an object's information page; the data is the context object. */
public abstract class AbstractInfoComponentBuilder extends AbstractComponentBuilder {

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        return buildInfoConfig(params);
    }

    protected InfoConfig buildInfoConfig(ComponentParams params) throws WTException {
        return getComponentConfigFactory().newInfoConfig();
    }

    @Override
    public InfoComponentConfigFactory getComponentConfigFactory() {
        return (InfoComponentConfigFactory) super.getComponentConfigFactory();
    }

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        return params.getContextObject();
    }
}
