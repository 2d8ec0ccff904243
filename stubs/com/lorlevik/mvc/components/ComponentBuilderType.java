// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** What a component builder builds. */
public enum ComponentBuilderType {
    CONFIG_AND_DATA, CONFIG_ONLY
}
