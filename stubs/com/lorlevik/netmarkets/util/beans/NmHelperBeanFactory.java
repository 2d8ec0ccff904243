// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.PageContext;

import com.lorlevik.core.components.util.RequestHelper;

/** Gives the helper bean of a request (or of a JSP page's request). */
public class NmHelperBeanFactory {

    private static final NmHelperBeanFactory INSTANCE = new NmHelperBeanFactory();

    public static NmHelperBeanFactory getInstance() {
        return INSTANCE;
    }

    public NmHelperBean getHelperBean(HttpServletRequest request, HttpServletResponse response) {
        RequestHelper.initializeCommandBean(request, response);
        return new NmHelperBean(RequestHelper.getCommandBean(request));
    }

    public NmHelperBean getHelperBean(JspContext context) {
        PageContext page = (PageContext) context;
        return getHelperBean((HttpServletRequest) page.getRequest(), (HttpServletResponse) page.getResponse());
    }
}
