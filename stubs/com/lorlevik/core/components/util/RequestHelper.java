// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;

/** Keeps a request's command bean as a request attribute. */
public class RequestHelper {

    /** The request attribute the pages, tags and controllers read the command bean from. */
    private static final String COMMAND_BEAN = "commandBean";

    protected RequestHelper() {
    }

    public static void initializeCommandBean(HttpServletRequest request, HttpServletResponse response) {
        if (request.getAttribute(COMMAND_BEAN) == null) {
            NmCommandBean bean = new NmCommandBean();
            bean.setRequest(request);
            request.setAttribute(COMMAND_BEAN, bean);
        }
    }

    public static NmCommandBean getCommandBean(HttpServletRequest request) {
        return (NmCommandBean) request.getAttribute(COMMAND_BEAN);
    }
}
