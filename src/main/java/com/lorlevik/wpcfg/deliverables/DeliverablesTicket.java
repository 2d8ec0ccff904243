/*
 * Holds who made a deliverables request and when, as two values fixed once at construction.
 */
package com.lorlevik.wpcfg.deliverables;

import java.io.Serializable;
import java.sql.Timestamp;

import wt.org.WTPrincipal;

/** Who asked for a deliverables request, and when. */
public class DeliverablesTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    private final WTPrincipal requestor;
    private final Timestamp requestedDate;

    /**
     * Package-private, so only code in this package creates tickets; neither value is checked for
     * null here.
     */
    DeliverablesTicket(WTPrincipal requestor, Timestamp requestedDate) {
        this.requestor = requestor;
        this.requestedDate = requestedDate;
    }

    public WTPrincipal getRequestor() {
        return requestor;
    }

    public Timestamp getRequestedDate() {
        return requestedDate;
    }
}
