package com.lorlevik.wpcfg.doc;

import com.lorlevik.windchill.option.model.ATONavigationFilter;

import java.util.Collection;

import wt.fc.QueryResult;
import wt.filter.NavigationCriteria;
import wt.generic.Genericizable;
import wt.part.WTPart;
import wt.util.WTException;

/** The variant spec document service: its navigation criteria, option filter and selected choices. */
public interface DocService {

    /** A new navigation criteria name, unique in this server. */
    String autogenerateNavigationCriteriaName() throws WTException;

    /** Links the child spec to every variant the parent spec is linked to. */
    void copyVariantSpecLinks(VariantSpec parent, VariantSpec child) throws WTException;

    /** The option filter of the spec's navigation criteria (read from the store), or null. */
    ATONavigationFilter getATONavigationFilter(VariantSpec spec) throws WTException;

    /** The selected choices (Choice objects) of the spec's option filter. */
    QueryResult getSelectedChoices(VariantSpec spec) throws WTException;

    /** The latest iteration of the spec that holds the navigation criteria, or null. */
    VariantSpec getVariantSpec(NavigationCriteria criteria) throws WTException;

    /** The specs (latest iterations) for this iteration of the configurable part. */
    QueryResult getVariantSpecs(Genericizable genericizable) throws WTException;

    /** The specs for any iteration of this revision of the configurable part. */
    QueryResult getVariantSpecsofVersion(Genericizable genericizable) throws WTException;

    /** The specs for any iteration of any revision of the configurable part. */
    QueryResult getVariantSpecsofMaster(Genericizable genericizable) throws WTException;

    /** The session user's specs for this iteration of the configurable part. */
    QueryResult getVariantSpecsofUser(Genericizable genericizable) throws WTException;

    /** The session user's specs for any iteration of any revision of the configurable part. */
    QueryResult getAllMyVariantSpecs(Genericizable genericizable) throws WTException;

    /** True when both specs' option filters select the same choices. */
    boolean hasIdenticalSelectionInfo(VariantSpec first, VariantSpec second) throws WTException;

    /** The latest specs over the same configurable part (any revision) or option set as the spec, itself included. */
    Collection<VariantSpec> getCompatibleVariantSpecs(VariantSpec spec) throws WTException;

    /**
     * The specs whose option filter selects the same choices as the criteria's (all of them when
     * the criteria is null).
     */
    Collection<VariantSpec> getVariantSpecsWithMatchingFilters(NavigationCriteria criteria,
            Collection<VariantSpec> specs) throws WTException;

    /**
     * The variant made from the spec for its component of the XML id: the spec's variant when the
     * id is its top component's; null otherwise or when the spec has no variant.
     */
    WTPart getVariantofVariantSpec(String xmlId, VariantSpec spec) throws WTException;
}
