// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of a panel of attributes. */
public interface PropertyPanelConfig extends ComponentConfig {
}
