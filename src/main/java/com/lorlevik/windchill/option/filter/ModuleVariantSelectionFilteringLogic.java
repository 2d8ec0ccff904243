/*
 * Removes navigation units from a traversal result when the context variant spec has manual module
 * selection rules for the unit's start node, or when the filter mode requires such rules. The
 * rules for all units are fetched in one service call and looked up by each start node's master.
 * Each of the unit's filterables is then matched against those rules by usage-link component id: a
 * match marks the unit's tag as selected for the variant spec, and a non-match is handed to the
 * delegate to be marked filtered out. Every unit judged this way leaves the returned set, whatever
 * the outcome. The delegate given to the constructor supplies the filterables and records the
 * marks.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ModuleVariantSelectRule;
import com.lorlevik.windchill.option.service.ModuleVariantSelectRuleService;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.filter.Filterable;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.navigation.NavigationTag;
import wt.navigation.NavigationUnit;
import wt.part.WTPartUsageLink;
import wt.services.ServiceFactory;
import wt.util.WTException;

/** 
 * <CODE>ModuleVariantSelectionFilteringLogic</CODE> does the manual module selection filtering
 * of navigation units against the module variant selection rules of the context variant spec.
 *
 * @see AbstractATONavigatedGraphFilterDelegate
 */
public class ModuleVariantSelectionFilteringLogic
{
    /**
     * Tag added to the start node of a navigation unit to record, per variant spec, whether a
     * manual selection rule exists and whether the node was selected.
     */
    public static class ManualSelectionRuleTag implements NavigationTag
    {
        private static final long serialVersionUID = 1L;

        /**
         * References of variant specs for which a manual rule was applied to this node; filled by
         * setManualRuleExists.
         */
        Set<ObjectReference> variantSpecsForWhichRuleExists = new HashSet<>();
        /**
         * References of variant specs for which at least one filterable of the node matched a
         * rule; performManualSelectionFiltering always sets the rule flag for a spec before it can
         * set this one.
         */
        Set<ObjectReference> selectedVariantSpecs = new HashSet<>();

        /**
         * Null-checks the set, so it reports false rather than failing when the set is missing.
         */
        public boolean doesRuleExist(ObjectReference objectReference) {
            return variantSpecsForWhichRuleExists != null && variantSpecsForWhichRuleExists.contains(objectReference);
        }

        /**
         * Recreates the set if it is null; adding the same reference twice has no further effect
         * because it is a set.
         */
        public void setManualRuleExists(ObjectReference objectReference) {
            if (variantSpecsForWhichRuleExists == null) {
                variantSpecsForWhichRuleExists = new HashSet<>();
            }
            variantSpecsForWhichRuleExists.add(objectReference);
        }

        public boolean isSelected(ObjectReference objectReference) {
            return selectedVariantSpecs != null && selectedVariantSpecs.contains(objectReference);
        }

        /**
         * Same lazy creation as setManualRuleExists; repeated matches for one spec leave a single
         * entry.
         */
        public void setSelected(ObjectReference objectReference) {
            if (selectedVariantSpecs == null) {
                selectedVariantSpecs = new HashSet<>();
            }
            selectedVariantSpecs.add(objectReference);
        }
    }

    private static final Logger logger = LogR.getLogger(ModuleVariantSelectionFilteringLogic.class.getName());

    /**
     * Supplies each unit's filterables and records filtered-out ones; it is called for every
     * genericizable unit once a context variant spec exists.
     */
    AbstractATONavigatedGraphFilterDelegate filterDelegate = null;

    public ModuleVariantSelectionFilteringLogic(AbstractATONavigatedGraphFilterDelegate filterDelegate) {
        this.filterDelegate = filterDelegate;
    }

    /**
     * <p>Filters the given <CODE>NavigationUnit</CODE> objects by the manual selection rules of the
     * context variant spec, unless the filter mode is option filtering only.
     * 
     * @param navigationUnits collection of <CODE>NavigationUnit</CODE> objects.  The <CODE>NavigationUnits</CODE> returned by
     * traversing the structure.
     * @param filter  The <CODE>ATONavigationFilter</CODE> containing the Variant specification and filtering settings.
     * 
     * @return The collection of <CODE>NavigationUnit</CODE> objects remaining after filtering.
     * @throws WTException
     */
    public Collection<? extends NavigationUnit> filter(Collection<? extends NavigationUnit> navigationUnits, ATONavigationFilter filter) throws WTException
    {
        // If the mode is OPTION_FILTER_ONLY, do not perform manual selection filtering, only option filter filtering should occur.
        //
        return ATONavigationFilter.ModuleVariantSelectionFilterMode.OPTION_FILTER_ONLY.equals(filter.getSelectFilterMode()) ?
                navigationUnits : performManualSelectionFiltering(navigationUnits, filter);
    }

    /**
     * Example: units A, B and C where only B's master has rules; B's filterables are matched, its
     * tag is updated, and the result is {A, C}. In MODULE_SELECT_RULES_ONLY mode every
     * genericizable unit is judged, so units without rules have all filterables marked filtered
     * out and are also dropped.
     */
    private Collection<? extends NavigationUnit> performManualSelectionFiltering(Collection<? extends NavigationUnit> navigationUnits, ATONavigationFilter filter)
            throws WTException {
        // A HashSet copy, so the caller's collection is not changed by the removals, duplicate
        // units collapse and the input order is lost.
        Collection<NavigationUnit> filteredNavigationUnits = new HashSet<>(navigationUnits);

        // With no context variant spec, getSelectionRules returns an empty map without calling the
        // service.
        WTKeyedMap selectionRules = getSelectionRules(navigationUnits, filter);
        ObjectReference variantSpecRef = null;
        if (filter.getContextVariantSpec() != null) {
            variantSpecRef = ObjectReference.newObjectReference(filter.getContextVariantSpec());
        }

        // Without a variant spec there is nothing to record in tags, so every unit passes
        // unfiltered.
        if (variantSpecRef == null) {
            return filteredNavigationUnits;
        }

        for (NavigationUnit navigationUnit : navigationUnits) {
            if (navigationUnit.getStartNode() instanceof Genericizable) {
                // The selection rules are keyed by the master of the start node.
                //
                WTCollection availableSelectionRules = (WTCollection) selectionRules
                        .get(((Genericizable) navigationUnit.getStartNode()).getMaster());
                // Fetched for every genericizable unit, even one that is then skipped because it
                // has no rules.
                Set<Filterable> filterables = filterDelegate.getUnitFilterables(navigationUnit);

                // MODULE_SELECT_RULES_ONLY forces judging even with null or empty rules;
                // manuallySelected then returns false for every filterable, so all of them are
                // marked filtered out.
                if ((availableSelectionRules != null && availableSelectionRules.size() > 0) ||
                        ATONavigationFilter.ModuleVariantSelectionFilterMode.MODULE_SELECT_RULES_ONLY
                                .equals(filter.getSelectFilterMode())) {
                    // An existing tag is reused, so results for different variant specs accumulate
                    // on the same start node.
                    ManualSelectionRuleTag tag = getManualSelectionTag(navigationUnit);
                    tag.setManualRuleExists(variantSpecRef);
                    for (Filterable filterable : filterables) {
                        // One matching filterable is enough to mark the spec as selected, but each
                        // non-matching filterable of the same unit is still marked filtered out.
                        if (manuallySelected(filterable, navigationUnit, availableSelectionRules)) {
                            tag.setSelected(variantSpecRef);
                        }
                        else {
                            if(logger.isTraceEnabled()) {
                                logger.trace(navigationUnit + " is being filtered out.");
                            }
                            filterDelegate.markAsFilteredOut(filterable, navigationUnit);
                        }
                    }
                    // The unit leaves the returned set whether or not it was selected; its outcome
                    // is carried by the tag and the delegate's marks.
                    filteredNavigationUnits.remove(navigationUnit);
                }
            }
        }
        return filteredNavigationUnits;
    }

    /**
     * Returns the first ManualSelectionRuleTag found on the start node, or creates and attaches a
     * new one, so repeated calls for the same unit share one tag.
     */
    private ManualSelectionRuleTag getManualSelectionTag(NavigationUnit navigationUnit) {
        ManualSelectionRuleTag manualSelectionTag = null;
        Set<ManualSelectionRuleTag> existingTags = navigationUnit.getTags(navigationUnit.getStartNode(),
                ManualSelectionRuleTag.class, true);
        if (existingTags != null && !existingTags.isEmpty()) {
            manualSelectionTag = existingTags.iterator().next();
        }
        else {
            manualSelectionTag = new ManualSelectionRuleTag();
            navigationUnit.addTag(navigationUnit.getStartNode(), manualSelectionTag);
        }
        return manualSelectionTag;
    }

    /**
     * One service call covers all units; performManualSelectionFiltering looks up the values by
     * start-node master and casts each to WTCollection.
     */
    private WTKeyedMap getSelectionRules(Collection<? extends NavigationUnit> navigationUnits,
            ATONavigationFilter filter) throws WTException
    {
        VariantSpec variantSpec = filter.getContextVariantSpec();

        // An empty map is returned when there is no context variant spec.
        WTKeyedMap selectionRules = new WTKeyedHashMap();
        if (variantSpec != null)
        {
            ModuleVariantSelectRuleService service = (ModuleVariantSelectRuleService) ServiceFactory
                    .getService(ModuleVariantSelectRuleService.class);
            ObjectReference modelReference = ObjectReference.newObjectReference(variantSpec);
            selectionRules = service.getRules(modelReference, navigationUnits);
        }
        return selectionRules;
    }

    /**
     * Returns true as soon as one rule's usage-link component id equals the filterable's component
     * id. Only WTPartUsageLink filterables can match; any other type, or null rules, yields false.
     * Example: if the link's id equals that of the second of three rules, the method returns true
     * after two iterations.
     */
    private boolean manuallySelected(Filterable filterable, NavigationUnit navigationUnit,
            WTCollection availableSelectionRules) throws WTException {
        if (availableSelectionRules == null) {
            return false;
        }
        Iterator iterator = availableSelectionRules.persistableIterator();
        while (iterator.hasNext()) {
            ModuleVariantSelectRule rule = (ModuleVariantSelectRule) iterator.next();
            if (filterable instanceof WTPartUsageLink) {
                WTPartUsageLink noInstanceLink = (WTPartUsageLink) filterable;
                logger.trace("UsageLink componentId: " + ((WTPartUsageLink) filterable).getComponentId());
                logger.trace(rule);
                if (noInstanceLink.getComponentId().equals(rule.getUsageLinkComponentId())) {
                    return true;
                }
            }
        }
        return false;
    }


}
