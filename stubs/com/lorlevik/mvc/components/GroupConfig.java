// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of a group of attributes within a panel. */
public interface GroupConfig extends ComponentConfig {
}
