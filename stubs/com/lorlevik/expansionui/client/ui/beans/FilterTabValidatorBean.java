// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.expansionui.client.ui.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a filter tab is validated against: the application, the container, the context objects and parameters. */
public class FilterTabValidatorBean {

    private String appName;
    private String containerOid;
    private final List<Object> contextObjs = new ArrayList<>();
    private final Map<String, Object> params = new HashMap<>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContainerOid() {
        return containerOid;
    }

    public void setContainerOid(String containerOid) {
        this.containerOid = containerOid;
    }

    public List<Object> getContextObjs() {
        return contextObjs;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
