/*
 * Exposes the deliverables request service through one static field, looked up from the service
 * factory once when the class loads.
 */
package com.lorlevik.wpcfg.deliverables;

import wt.services.ServiceFactory;

/** The deliverables request service. */
public class DeliverablesTicketHelper {

    public static final DeliverablesTicketService service = ServiceFactory.getService(DeliverablesTicketService.class);

    private DeliverablesTicketHelper() {
    }
}
