// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** Builds a component's rows, handing them to a processor. */
public interface ComponentDataBuilderAsync {

    void buildComponentData(ComponentResultProcessor processor) throws Exception;
}
