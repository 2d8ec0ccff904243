// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Registers a component builder for object types (its component id comes from @ComponentBuilder). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeBased {

    String[] value();
}
