package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.List;

import wt.enterprise.RevisionControlled;
import wt.fc.QueryResult;
import wt.generic.Genericizable;
import wt.util.WTException;

/** Makes, adds, lists and removes the deliverables (variants) of variant specs. */
public interface DeliverablesMakerService {

    /** Makes what the beans say; one request info per bean, in order. */
    DeliverablesRequestInfo[] make(List beans) throws WTException;

    /** Makes a deliverable of the spec for each definition (oid) with the maker options chosen. */
    DeliverablesRequestInfo[] make(VariantSpec spec, String[] definitionOids, long[] options) throws WTException;

    /** Links the object to the spec as its deliverable, under the definition and association tag given (may be null). */
    void addDeliverable(VariantSpec spec, RevisionControlled deliverable, boolean top, DeliverableDefinition definition,
            String association, long revision) throws WTException;

    /** Unlinks the objects (any iteration of each) from the spec. */
    void removeDeliverable(VariantSpec spec, RevisionControlled[] deliverables) throws WTException;

    /** The spec's deliverables; their latest iterations when {@code latest}. */
    QueryResult listDeliverables(VariantSpec spec, boolean latest) throws WTException;

    /** The deliverable definitions of the configurable part's master. */
    QueryResult listDefinitions(Genericizable generic, boolean ignoreSemantics) throws WTException;

    /** Throws when the spec cannot have deliverables requested: it is a working copy or holds no content. */
    void checkDeliverablesRequestable(VariantSpec spec) throws WTException;

    /** The name of the definition the deliverable (any iteration) was linked to the spec under; null for none. */
    String getDeliverableDefinitionName(RevisionControlled deliverable, VariantSpec spec) throws WTException;
}
