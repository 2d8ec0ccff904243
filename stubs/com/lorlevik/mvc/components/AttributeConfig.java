// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of an attribute of an attribute panel. */
public interface AttributeConfig extends PropertyConfig {

    void setIncludeBlankOption(boolean includeBlankOption);

    void setInputFieldType(String inputFieldType);
}
