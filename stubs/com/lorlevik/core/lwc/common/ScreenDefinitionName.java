// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.lwc.common;

/** The screens an attribute layout is defined for. */
public enum ScreenDefinitionName {
    CREATE, UPDATE, INFO
}
