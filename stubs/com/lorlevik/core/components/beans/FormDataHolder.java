// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import java.util.Map;

/** The values of a submitted form. */
public interface FormDataHolder {

    String getTextParameter(String name);

    Map<String, String> getText();

    Map<String, String[]> getParameterMap();
}
