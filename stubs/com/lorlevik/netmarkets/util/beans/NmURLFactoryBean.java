// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import wt.httpgw.URLFactory;

/** Makes links absolute through its URL factory (relative links when it has none). */
public class NmURLFactoryBean {

    private URLFactory factory;

    public void setFactory(URLFactory factory) {
        this.factory = factory;
    }

    public String getHREF(String link) {
        return factory == null ? link : factory.getHREF(link, false);
    }
}
