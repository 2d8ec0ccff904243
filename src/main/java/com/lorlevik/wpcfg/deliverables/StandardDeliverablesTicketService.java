/*
 * Finds and deletes stored deliverables request records. Listing reads every record in the store
 * and keeps those whose spec shares the given spec's master, so records made from any iteration of
 * the spec are returned in the order the store yields them.
 */
package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectVector;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.services.StandardManager;
import wt.util.WTException;

/** Deliverables requests over the store. */
public class StandardDeliverablesTicketService extends StandardManager implements DeliverablesTicketService, Serializable {

    private static final long serialVersionUID = 1L;

    public static StandardDeliverablesTicketService newStandardDeliverablesTicketService() throws WTException {
        StandardDeliverablesTicketService service = new StandardDeliverablesTicketService();
        service.initialize();
        return service;
    }

    /**
     * A record whose referenced spec comes back null is left out.
     */
    @Override
    public QueryResult listDeliverablesRequestInfo(VariantSpec spec) throws WTException {
        List<Object> infos = new ArrayList<>();
        for (QueryResult all = PersistenceHelper.manager.find(new QuerySpec(DeliverablesRequestInfo.class)); all
                .hasMoreElements();) {
            DeliverablesRequestInfo info = (DeliverablesRequestInfo) all.nextElement();
            VariantSpec requested = (VariantSpec) info.getVariantSpecReference().getObject();
            if (requested != null && PersistenceHelper.isEquivalent(requested.getMaster(), spec.getMaster())) {
                infos.add(info);
            }
        }
        return new QueryResult(new ObjectVector(infos));
    }

    /**
     * Deletes the records one at a time; a failure stops the loop, and records deleted before it
     * stay deleted.
     */
    @Override
    public void deleteRequestInfos(DeliverablesRequestInfo[] infos) throws WTException {
        for (DeliverablesRequestInfo info : infos) {
            PersistenceHelper.manager.delete(info);
        }
    }
}
