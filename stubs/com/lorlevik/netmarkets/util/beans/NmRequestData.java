// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import java.util.HashMap;

/** The parameters of a request. */
public class NmRequestData {

    private final HashMap<String, String[]> parameterMap;

    public NmRequestData(HashMap<String, String[]> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public HashMap<String, String[]> getParameterMap() {
        return parameterMap;
    }
}
