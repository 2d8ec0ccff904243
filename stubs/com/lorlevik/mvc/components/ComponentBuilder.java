// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Registers a component builder under its component ids. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentBuilder {

    String[] value();

    ComponentBuilderType type() default ComponentBuilderType.CONFIG_AND_DATA;
}
