// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import java.util.HashMap;
import java.util.Map;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;

import wt.util.WTException;

/**
 * The parameters of a component request: its helper beans and descriptor. The context object is
 * the primary object; an attribute is a set one, else a request attribute, else a request
 * parameter.
 */
public class JcaComponentParams implements ComponentParams {

    private final NmHelperBean helperBean;
    private final ComponentDescriptor descriptor;
    private final Map<String, Object> attributes = new HashMap<>();

    public JcaComponentParams(NmHelperBean helperBean, ComponentDescriptor descriptor) {
        this.helperBean = helperBean;
        this.descriptor = descriptor;
    }

    public NmHelperBean getHelperBean() {
        return helperBean;
    }

    public ComponentDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object getContextObject() throws WTException {
        NmOid oid = helperBean.getNmCommandBean().getPrimaryOid();
        return oid == null ? null : oid.getRefObject();
    }

    @Override
    public Object getAttribute(String name) {
        if (attributes.containsKey(name)) {
            return attributes.get(name);
        }
        if (helperBean.getRequest() != null && helperBean.getRequest().getAttribute(name) != null) {
            return helperBean.getRequest().getAttribute(name);
        }
        return helperBean.getNmCommandBean().getTextParameter(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
