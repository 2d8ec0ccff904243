// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** Builds a component's rows (or object). */
public interface ComponentDataBuilder {

    Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception;
}
