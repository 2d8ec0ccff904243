// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.resources;

/** The kind of a table component. */
public enum ComponentType {
    WIZARD_TABLE, WIZARD_ATTRIBUTES_TABLE
}
