// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.mvc.util.ResourceBundleClientMessageSource;

import wt.util.WTException;

/** The base of component builders: the configuration factory and message sources. */
public abstract class AbstractComponentBuilder
        implements ComponentConfigBuilder, ComponentDataBuilder, ComponentConfigFactoryAware {

    private ComponentConfigFactory componentConfigFactory;

    @Override
    public abstract ComponentConfig buildComponentConfig(ComponentParams params) throws WTException;

    @Override
    public abstract Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception;

    @Override
    public ComponentConfigFactory getComponentConfigFactory() {
        return componentConfigFactory;
    }

    @Override
    public void setComponentConfigFactory(ComponentConfigFactory componentConfigFactory) {
        this.componentConfigFactory = componentConfigFactory;
    }

    protected ClientMessageSource getMessageSource(String resource) {
        return new ResourceBundleClientMessageSource(resource);
    }
}
