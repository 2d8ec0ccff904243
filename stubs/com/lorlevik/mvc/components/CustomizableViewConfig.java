// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** A configuration whose layout the user can change. */
public interface CustomizableViewConfig extends ComponentConfig {
}
