// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import javax.servlet.http.HttpServletRequest;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmContext;

import wt.util.WTException;

/**
 * The beans of one request. The context bean holds the {@code context} parameter's context, else
 * the component context, else the primary object.
 */
public class NmHelperBean {

    private final NmCommandBean commandBean;

    public NmHelperBean(NmCommandBean commandBean) {
        this.commandBean = commandBean;
    }

    public NmCommandBean getNmCommandBean() {
        return commandBean;
    }

    public HttpServletRequest getRequest() {
        return commandBean.getRequest();
    }

    public NmContextBean getNmContextBean() throws WTException {
        NmContextBean bean = new NmContextBean();
        String context = commandBean.getTextParameter("context");
        if (context == null) {
            context = commandBean.getCompContext();
        }
        if (context == null) {
            NmOid primary = commandBean.getPrimaryOid();
            context = primary == null ? "" : primary.toString();
        }
        bean.setContext(NmContext.fromString(context));
        return bean;
    }
}
