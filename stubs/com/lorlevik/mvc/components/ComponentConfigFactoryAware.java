// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** A builder that is given the configuration factory. */
public interface ComponentConfigFactoryAware {

    ComponentConfigFactory getComponentConfigFactory();

    void setComponentConfigFactory(ComponentConfigFactory factory);
}
