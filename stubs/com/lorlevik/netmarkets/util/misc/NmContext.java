// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.io.Serializable;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import com.lorlevik.netmarkets.model.NmOid;

import wt.util.WTException;

/**
 * A component context: context items separated by {@code !*} (see {@link NmContextItem}); the
 * first item is the bottom of the stack. The primary oid is the first item's oid, the target oid
 * the last item's target (else its oid). A bare reference string reads as one item holding it.
 */
public class NmContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Stack<NmContextItem> items = new Stack<>();
    private transient HttpServletRequest request;

    public NmContext() {
    }

    public static NmContext fromString(String context) throws WTException {
        NmContext result = new NmContext();
        if (context == null) {
            return result;
        }
        for (String part : context.split("!\\*")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            if (part.indexOf('$') < 0) {
                NmContextItem item = NmContextItem.fromString("$$" + part);
                result.items.push(item);
            } else {
                result.items.push(NmContextItem.fromString(part));
            }
        }
        return result;
    }

    /** Binds the context to a request (the request's values are not part of the context). */
    public void setRequest(HttpServletRequest request, int depth) {
        this.request = request;
    }

    public Stack<NmContextItem> getContextItems() {
        return items;
    }

    public NmOid getPrimaryOid() {
        return items.isEmpty() ? null : items.firstElement().getOid();
    }

    public NmOid getTargetOid() {
        return items.isEmpty() ? null : items.lastElement().getTargetOid();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (NmContextItem item : items) {
            sb.append(item).append("!*");
        }
        return sb.toString();
    }
}
