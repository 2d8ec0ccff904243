package com.lorlevik.wpcfg.variantspec;

import java.util.Collection;
import java.util.Map;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.ModelOccurrenceBean;

import wt.enterprise.RevisionControlled;
import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTKeyedMap;
import wt.util.WTException;

/** Variant specs and the variants made from them. */
public interface VariantSpecService {

    /** Announces an event (EDIT_VARIANT_SPEC, REQUEST_DELIVERABLES) about the target; a listener may veto. */
    void dispatchVetoableEvent(String eventType, Object target) throws WTException;

    /**
     * Each spec of the collection to the variant made from it (the variant's latest iteration when
     * {@code latest}, else the iteration linked); specs with no variant are left out.
     */
    WTKeyedMap getTopVariantsofVariantSpecs(WTCollection specs, boolean latest) throws WTException;

    /** The specs (VariantSpec objects) the deliverable (a variant) was made from. */
    QueryResult getVariantSpecsofDeliverable(RevisionControlled deliverable) throws WTException;

    /**
     * The structure the spec configures: for each part of it, keyed "partNumber" (or
     * "partNumber:n" when the part number stands more than once), the component ids of the usages
     * it keeps, each with the occurrences it keeps.
     */
    Map<String, Map<String, Collection<ModelOccurrenceBean>>> getVariantSpecStructureMap(VariantSpec spec)
            throws WTException;
}
