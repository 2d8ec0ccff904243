/*
 * Implements the variant spec service over the wt persistence layer, linking each spec to its
 * variant part through VariantSpecVariantLink, which is navigated in either role. A spec's
 * structure is rebuilt by walking its generic part under a copy of the spec's navigation criteria.
 * Instances come from newStandardVariantSpecService, which calls initialize before handing the
 * service out. Vetoable events reach the manager service as VariantSpecServiceEvent objects whose
 * source is this service. The structure map keys parts by number and usages by component id, both
 * in TreeMaps so iteration is sorted, and each kept occurrence becomes a ModelOccurrenceBean.
 */
package com.lorlevik.wpcfg.variantspec;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecVariantLink;
import com.lorlevik.wpcfg.engine2.model.ModelOccurrenceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.vecmath.Matrix4d;

import wt.enterprise.RevisionControlled;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.filter.FilteredStatus;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.navigation.NavigationCache;
import wt.navigation.NavigationUnit;
import wt.navigation.StructureNavigation;
import wt.part.PartUsesOccurrence;
import wt.part.Quantity;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.services.KeyedEvent;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

/** Variant specs over the store. */
public class StandardVariantSpecService extends StandardManager implements VariantSpecService, Serializable {

    private static final long serialVersionUID = 1L;

    /** An event of the variant spec service about its target. */
    public static class VariantSpecServiceEvent extends KeyedEvent {

        private static final long serialVersionUID = 1L;

        public VariantSpecServiceEvent(VariantSpecService source, String eventType, Object target) {
            super(source, eventType, target);
        }
    }

    /**
     * Creates and initializes the service in one step, so the caller receives an instance whose
     * initialize has already run.
     */
    public static StandardVariantSpecService newStandardVariantSpecService() throws WTException {
        StandardVariantSpecService service = new StandardVariantSpecService();
        service.initialize();
        return service;
    }

    @Override
    public void dispatchVetoableEvent(String eventType, Object target) throws WTException {
        // Wraps the type and target in an event whose source is this service; any exception the
        // manager service raises while dispatching propagates to the caller.
        getManagerService().dispatchVetoableEvent(new VariantSpecServiceEvent(this, eventType, target));
    }

    @Override
    public WTKeyedMap getTopVariantsofVariantSpecs(WTCollection specs, boolean latest) throws WTException {
        // Keyed by the spec objects themselves; specs with no linked variant get no entry, so the
        // map can be smaller than the collection.
        WTKeyedMap variants = new WTKeyedHashMap();
        for (Object each : specs.persistableCollection()) {
            VariantSpec spec = (VariantSpec) each;
            QueryResult found = PersistenceHelper.manager.navigate(spec, VariantSpecVariantLink.VARIANT_ROLE,
                    VariantSpecVariantLink.class);
            // Only the first navigated part is used: a spec linked to several variants contributes
            // one of them.
            if (found.hasMoreElements()) {
                WTPart variant = (WTPart) found.nextElement();
                // With latest set, the linked iteration is swapped for its latest iteration;
                // otherwise the exact iteration on the link is kept.
                variants.put(spec, latest ? VersionControlHelper.getLatestIteration(variant, false) : variant);
            }
        }
        return variants;
    }

    @Override
    public QueryResult getVariantSpecsofDeliverable(RevisionControlled deliverable) throws WTException {
        // The reverse of the navigation above, from the variant side to the spec side; an unlinked
        // deliverable yields an empty QueryResult rather than null.
        return PersistenceHelper.manager.navigate(deliverable, VariantSpecVariantLink.VARIANT_SPEC_ROLE,
                VariantSpecVariantLink.class);
    }

    /**
     * Navigates the spec's part with an unsaved copy of the spec's navigation criteria (a saved
     * one would come back here for the spec's own map) and keeps, per part reached, the usages its
     * filters left in, each with those of its own occurrences that they left in. A spec not yet saved with its model (no primary content)
     * configures no structure: the map is empty.
     */
    @Override
    public Map<String, Map<String, Collection<ModelOccurrenceBean>>> getVariantSpecStructureMap(VariantSpec spec)
            throws WTException {
        // A TreeMap, so the map's part numbers iterate in sorted string order.
        Map<String, Map<String, Collection<ModelOccurrenceBean>>> structure = new TreeMap<>();
        NavigationCriteria criteria = spec.getNavigationCriteria();
        // Three early returns of the empty map: the generic is not a WTPart (a null generic also
        // fails instanceof), there are no criteria, or there is no primary content.
        if (!(spec.getGenericizable() instanceof WTPart) || criteria == null || spec.getPrimary() == null) {
            return structure;
        }
        NavigationCriteria copy = NavigationCriteriaHelper.service.getDeepCopy(
                NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(criteria));
        // INCLUDE_OCCURRENCES is what lets each unit answer getElements for PartUsesOccurrence
        // further down.
        for (NavigationUnit unit : StructureNavigation.navigate((WTPart) spec.getGenericizable(), copy,
                NavigationCache.INCLUDE_OCCURRENCES)) {
            // Units whose start part has the same number share one inner map through
            // computeIfAbsent, so their usages merge under that number.
            String number = ((WTPart) unit.getStartNode()).getNumber();
            Map<String, Collection<ModelOccurrenceBean>> components = structure.computeIfAbsent(number,
                    k -> new TreeMap<>());
            for (WTPartUsageLink link : unit.getElements(WTPartUsageLink.class, true)) {
                if (FilteredStatus.FILTERED.equals(unit.getFilteredStatus(link))) {
                    continue;
                }
                // The list is created before occurrences are checked, so a kept usage whose
                // occurrences are all filtered still appears, with an empty collection.
                Collection<ModelOccurrenceBean> beans = components.computeIfAbsent(link.getComponentId(),
                        k -> new ArrayList<>());
                // Every occurrence of the unit is scanned for each kept usage and matched by its
                // link, so the cost per unit is usages times occurrences.
                for (PartUsesOccurrence occurrence : unit.getElements(PartUsesOccurrence.class, true)) {
                    if (link.equals(occurrence.getLink())
                            && !FilteredStatus.FILTERED.equals(unit.getFilteredStatus(occurrence))) {
                        beans.add(occurrenceBean(occurrence));
                    }
                }
            }
        }
        return structure;
    }

    /** The occurrence as the model keeps it: no transform is the identity, no quantity is 1. */
    private static ModelOccurrenceBean occurrenceBean(PartUsesOccurrence occurrence) {
        Matrix4d transform;
        // new Matrix4d() is all zeros, so setIdentity is what turns a missing transform into the
        // identity rather than a degenerate matrix.
        if (occurrence.isHasTransform()) {
            transform = occurrence.toMatrix4d();
        } else {
            transform = new Matrix4d();
            transform.setIdentity();
        }
        ModelOccurrenceBean bean = new ModelOccurrenceBean();
        bean.setName(occurrence.getName());
        Quantity quantity = occurrence.getQuantity();
        // A null quantity becomes 1.0; otherwise the amount is copied unchanged, so a quantity of
        // 2.5 stays 2.5.
        bean.setQuantity(quantity == null ? 1d : quantity.getAmount());
        bean.setTransform(transform);
        return bean;
    }
}
