package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.fc.QueryResult;
import wt.util.WTException;

/** The requests made for deliverables of specs. */
public interface DeliverablesTicketService {

    /** The spec's requests (any iteration of the spec), oldest first. */
    QueryResult listDeliverablesRequestInfo(VariantSpec spec) throws WTException;

    void deleteRequestInfos(DeliverablesRequestInfo[] infos) throws WTException;
}
