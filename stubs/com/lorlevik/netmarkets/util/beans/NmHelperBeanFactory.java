// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlevik.core.components.util.RequestHelper;

/** Gives the helper bean of a request. */
public class NmHelperBeanFactory {

    private static final NmHelperBeanFactory INSTANCE = new NmHelperBeanFactory();

    public static NmHelperBeanFactory getInstance() {
        return INSTANCE;
    }

    public NmHelperBean getHelperBean(HttpServletRequest request, HttpServletResponse response) {
        RequestHelper.initializeCommandBean(request, response);
        return new NmHelperBean(RequestHelper.getCommandBean(request));
    }
}
