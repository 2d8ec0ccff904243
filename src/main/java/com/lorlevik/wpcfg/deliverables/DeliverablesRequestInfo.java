/*
 * Records one request to make a spec's deliverables and its outcome. The package-private factory
 * links the request to the spec and, if one is given, the definition. It also stamps a ticket with
 * the session principal and the current time. Status and log start null and are set later within
 * this package. Public getters let outside code read a request but not change it.
 */
package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.sql.Timestamp;

import wt.fc.ObjectReference;
import wt.fc.WTObject;
import wt.session.SessionHelper;
import wt.util.WTException;

/** One request for deliverables of a spec: its ticket (requestor, date), definition, status, processed date and log. */
public class DeliverablesRequestInfo extends WTObject {

    private static final long serialVersionUID = 1L;

    private ObjectReference variantSpecReference;
    private ObjectReference definitionReference;
    private DeliverablesRequestInfoStatus status;
    private DeliverablesTicket ticket;
    private Timestamp processedDate;
    private String log;

    static DeliverablesRequestInfo newDeliverablesRequestInfo(VariantSpec spec, DeliverableDefinition definition)
            throws WTException {
        DeliverablesRequestInfo info = new DeliverablesRequestInfo();
        info.variantSpecReference = ObjectReference.newObjectReference(spec);
        // With no definition, the reference stays null and getDefinition returns null.
        info.definitionReference = definition == null ? null : ObjectReference.newObjectReference(definition);
        info.ticket = new DeliverablesTicket(SessionHelper.getPrincipal(), new Timestamp(System.currentTimeMillis()));
        return info;
    }

    public ObjectReference getVariantSpecReference() {
        return variantSpecReference;
    }

    public DeliverableDefinition getDefinition() {
        return definitionReference == null ? null : (DeliverableDefinition) definitionReference.getObject();
    }

    public DeliverablesRequestInfoStatus getStatus() {
        return status;
    }

    void setStatus(DeliverablesRequestInfoStatus status) {
        this.status = status;
        // The processed date is the time of the latest status change.
        processedDate = new Timestamp(System.currentTimeMillis());
    }

    /** Who asked for it and when. */
    public DeliverablesTicket getTicket() {
        return ticket;
    }

    public Timestamp getProcessedDate() {
        return processedDate;
    }

    public String getLog() {
        return log;
    }

    void setLog(String log) {
        this.log = log;
    }
}
