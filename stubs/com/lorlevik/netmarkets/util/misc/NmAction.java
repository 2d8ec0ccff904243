// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;

/**
 * An action of an object type: its page URL ({@code netmarkets/jsp/<type>/<action>.jsp}), the
 * form processor class and method registered for it, the object it acts on and its parameters.
 */
public class NmAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final String action;
    private String actionClass;
    private String actionMethod;
    private NmOid contextObject;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String desc;
    private String title;
    private String toolTip;
    private String icon;
    private UIValidationStatus validationStatus = UIValidationStatus.ENABLED;

    public NmAction(String type, String action) {
        this.type = type;
        this.action = action;
        this.desc = action;
        this.title = action;
        this.toolTip = action;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getActionClass() {
        return actionClass;
    }

    public String getActionMethod() {
        return actionMethod;
    }

    void setActionClass(String actionClass, String actionMethod) {
        this.actionClass = actionClass;
        this.actionMethod = actionMethod;
    }

    public void setContextObject(NmOid contextObject) {
        this.contextObject = contextObject;
    }

    public NmOid getContextObject() {
        return contextObject;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public String getUrl() {
        return "netmarkets/jsp/" + type + "/" + action + ".jsp";
    }

    /** The URL with the context object ({@code oid}) and the added parameters. */
    public String getActionUrlExternal() {
        StringBuilder sb = new StringBuilder(getUrl());
        char sep = '?';
        if (contextObject != null) {
            sb.append(sep).append("oid=").append(contextObject);
            sep = '&';
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public UIValidationStatus getValidationStatus() {
        return validationStatus;
    }

    void setValidationStatus(UIValidationStatus validationStatus) {
        this.validationStatus = validationStatus;
    }

    @Override
    public String toString() {
        return getActionUrlExternal();
    }
}
