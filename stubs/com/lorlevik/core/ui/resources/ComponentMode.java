// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.resources;

/** How a component shows its object. */
public enum ComponentMode {
    VIEW, CREATE, EDIT
}
