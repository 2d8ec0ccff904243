// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import com.lorlevik.netmarkets.util.misc.NmContext;

/** Holds the context of the page. */
public class NmContextBean {

    private NmContext context;

    public NmContext getContext() {
        return context;
    }

    public void setContext(NmContext context) {
        this.context = context;
    }
}
