// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmURLFactoryBean;

import wt.util.WTException;

/** Builds the URL of an action on an object. */
public class NetmarketURL {

    protected NetmarketURL() {
    }

    public static String buildURL(NmURLFactoryBean urlFactoryBean, String objectType, String action, NmOid oid)
            throws WTException {
        NmAction nmAction = NmActionServiceHelper.service.getAction(objectType, action);
        nmAction.setContextObject(oid);
        return urlFactoryBean == null ? nmAction.getActionUrlExternal() : urlFactoryBean.getHREF(nmAction.getActionUrlExternal());
    }
}
