// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.builders;

import com.lorlevik.jca.mvc.components.AbstractInfoComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;

/** The information page of an object; @TypeBased subclasses give it for their types. */
@ComponentBuilder("infoPage")
public class DefaultInfoComponentBuilder extends AbstractInfoComponentBuilder {
}
