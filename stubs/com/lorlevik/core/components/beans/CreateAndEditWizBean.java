// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import javax.servlet.http.HttpServletRequest;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;

/**
 * The state of a create or edit wizard: the operation ({@link #CREATE} or EDIT, field
 * {@code operation}) and the object it works on ({@code currentObjectHandle}).
 */
public class CreateAndEditWizBean {

    public static final String CREATE = "CREATE";
    public static final String EDIT = "EDIT";

    private HttpServletRequest request;
    private NmCommandBean commandBean;

    public CreateAndEditWizBean() {
    }

    public static String getCurrentObjectHandle(FormDataHolder formData) {
        return formData == null ? null : formData.getTextParameter("currentObjectHandle");
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public void setCommandBean(NmCommandBean commandBean) {
        this.commandBean = commandBean;
    }

    /** The label of the container field. */
    public String getContainerLabel() {
        return "Context";
    }
}
