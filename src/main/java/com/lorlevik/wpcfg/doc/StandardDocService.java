/*
 * Answers queries about variant specs: which specs belong to a configurable part at iteration,
 * revision or master scope, what choices a spec's option filter selects, and which variant a spec
 * produced. Most part lookups load the latest iteration of every spec and filter in memory through
 * specsOf and sameScope. Choice comparisons go through choiceMap, which turns a missing filter or
 * map into an empty map, so specs without a filter compare equal to each other. Navigation
 * criteria names come from the clock plus a shared counter.
 */
package com.lorlevik.wpcfg.doc;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModel;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocument;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;

import wt.content.ContentHelper;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ObjectVector;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.generic.Genericizable;
import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.StandardManager;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.Versioned;

/** Variant specs over the store: their navigation criteria, option filter and selected choices. */
public class StandardDocService extends StandardManager implements DocService, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance in the JVM, so two names made in the same millisecond still differ.
     */
    private static final AtomicLong NAME_COUNTER = new AtomicLong();

    /** How far specsOf matches the configurable part: the iteration, its revision or its master. */
    private static final int SAME_ITERATION = 0;
    private static final int SAME_VERSION = 1;
    private static final int SAME_MASTER = 2;

    /**
     * Builds the service and runs the manager's initialize before handing it out.
     */
    public static StandardDocService newStandardDocService() throws WTException {
        StandardDocService service = new StandardDocService();
        service.initialize();
        return service;
    }

    @Override
    public String autogenerateNavigationCriteriaName() throws WTException {
        // For example "VariantSpec_<millis>_1" for the first name made after the class loads.
        return "VariantSpec_" + System.currentTimeMillis() + "_" + NAME_COUNTER.incrementAndGet();
    }

    @Override
    public void copyVariantSpecLinks(VariantSpec parent, VariantSpec child) throws WTException {
        // Navigating VARIANT_ROLE gives the variants at the other end of the parent's links, so
        // the child gets one new link per parent link, saved one by one.
        QueryResult variants = PersistenceHelper.manager.navigate(parent, VariantSpecVariantLink.VARIANT_ROLE,
                VariantSpecVariantLink.class);
        while (variants.hasMoreElements()) {
            VariantSpecVariantLink link = new VariantSpecVariantLink();
            try {
                link.setRoleAObject(child);
                link.setRoleBObject((Persistable) variants.nextElement());
            } catch (WTPropertyVetoException e) {
                throw new WTException(e);
            }
            PersistenceHelper.manager.save(link);
        }
    }

    @Override
    public ATONavigationFilter getATONavigationFilter(VariantSpec spec) throws WTException {
        // A spec without navigation criteria has no filter.
        NavigationCriteria criteria = spec.getNavigationCriteria();
        if (criteria == null) {
            return null;
        }
        // The criteria is loaded with its filters populated, and when it has several
        // ATONavigationFilters only the first is used.
        List<ATONavigationFilter> filters = NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(criteria)
                .getFiltersByClass(ATONavigationFilter.class);
        return filters.isEmpty() ? null : filters.get(0);
    }

    @Override
    public QueryResult getSelectedChoices(VariantSpec spec) throws WTException {
        List<Object> choices = new ArrayList<>();
        ReferenceFactory factory = new ReferenceFactory();
        // Each value of the choice map is a set of choice reference strings, each resolved through
        // the ReferenceFactory; a missing filter or empty map gives an empty result.
        for (Set<String> choiceIds : choiceMap(getATONavigationFilter(spec)).values()) {
            for (String choiceId : choiceIds) {
                choices.add(factory.getReference(choiceId).getObject());
            }
        }
        return new QueryResult(new ObjectVector(choices));
    }

    @Override
    public VariantSpec getVariantSpec(NavigationCriteria criteria) throws WTException {
        // An unsaved criteria has no id to look up, so it gives null without a query.
        if (!PersistenceHelper.isPersistent(criteria)) {
            return null;
        }
        QuerySpec query = new QuerySpec(VariantSpec.class);
        // Matches specs that point at this criteria's id and are latest iterations; when several
        // match, the first returned is used.
        query.appendWhere(new SearchCondition(VariantSpec.class, "navigationCriteriaReference.key.id",
                SearchCondition.EQUAL, PersistenceHelper.getObjectIdentifier(criteria).getId()), new int[] { 0 });
        query.appendAnd();
        query.appendWhere(new SearchCondition(VariantSpec.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                new int[] { 0 });
        QueryResult found = PersistenceHelper.manager.find(query);
        return found.hasMoreElements() ? (VariantSpec) found.nextElement() : null;
    }

    /**
     * The five public lookups differ only in scope and in whether only the session user's specs
     * are kept.
     */
    @Override
    public QueryResult getVariantSpecs(Genericizable genericizable) throws WTException {
        return specsOf(genericizable, SAME_ITERATION, false);
    }

    @Override
    public QueryResult getVariantSpecsofVersion(Genericizable genericizable) throws WTException {
        return specsOf(genericizable, SAME_VERSION, false);
    }

    @Override
    public QueryResult getVariantSpecsofMaster(Genericizable genericizable) throws WTException {
        return specsOf(genericizable, SAME_MASTER, false);
    }

    @Override
    public QueryResult getVariantSpecsofUser(Genericizable genericizable) throws WTException {
        return specsOf(genericizable, SAME_ITERATION, true);
    }

    @Override
    public QueryResult getAllMyVariantSpecs(Genericizable genericizable) throws WTException {
        return specsOf(genericizable, SAME_MASTER, true);
    }

    /** The latest iterations of the specs whose configurable part matches, optionally only the session user's. */
    private static QueryResult specsOf(Genericizable genericizable, int scope, boolean mine) throws WTException {
        // The user filter compares the session principal's name with each spec's creator name.
        String user = mine ? SessionHelper.getPrincipal().getName() : null;
        // Loads the latest iteration of every spec and filters in memory, so the cost grows with
        // all specs in the store, not with the matches.
        QuerySpec query = new QuerySpec(VariantSpec.class);
        query.appendWhere(new SearchCondition(VariantSpec.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                new int[] { 0 });
        List<Object> specs = new ArrayList<>();
        for (QueryResult found = PersistenceHelper.manager.find(query); found.hasMoreElements();) {
            VariantSpec spec = (VariantSpec) found.nextElement();
            Genericizable part = spec.getGenericizable();
            // Specs with no configurable part never match.
            if (part != null && sameScope(part, genericizable, scope)
                    && (user == null || user.equals(spec.getCreatorName()))) {
                specs.add(spec);
            }
        }
        return new QueryResult(new ObjectVector(specs));
    }

    private static boolean sameScope(Genericizable part, Genericizable genericizable, int scope) {
        // Iteration scope needs the very same part iteration; the wider scopes first require the
        // same master.
        if (scope == SAME_ITERATION) {
            return PersistenceHelper.isEquivalent(part, genericizable);
        }
        if (!PersistenceHelper.isEquivalent(part.getMaster(), genericizable.getMaster())) {
            return false;
        }
        // Version scope compares revision identifier values, so revision A of the spec's part
        // matches any iteration of revision A of the given part; objects that are not Versioned
        // give empty strings and so match each other.
        return scope == SAME_MASTER || versionOf(part).equals(versionOf(genericizable));
    }

    private static String versionOf(Genericizable genericizable) {
        return genericizable instanceof Versioned && ((Versioned) genericizable).getVersionIdentifier() != null
                ? ((Versioned) genericizable).getVersionIdentifier().getValue() : "";
    }

    @Override
    public boolean hasIdenticalSelectionInfo(VariantSpec first, VariantSpec second) throws WTException {
        // Two specs with no filter or no choice map both give empty maps and so count as
        // identical.
        return choiceMap(getATONavigationFilter(first)).equals(choiceMap(getATONavigationFilter(second)));
    }

    @Override
    public Collection<VariantSpec> getCompatibleVariantSpecs(VariantSpec spec) throws WTException {
        Collection<VariantSpec> specs = new ArrayList<>();
        Genericizable genericizable = spec.getGenericizable();
        if (genericizable != null) {
            // Uses master scope with no user filter, so specs over every revision of the same part
            // are returned, the spec itself included when it is a latest iteration; a spec with no
            // configurable part gives an empty collection.
            for (QueryResult found = specsOf(genericizable, SAME_MASTER, false); found.hasMoreElements();) {
                specs.add((VariantSpec) found.nextElement());
            }
        }
        return specs;
    }

    @Override
    public Collection<VariantSpec> getVariantSpecsWithMatchingFilters(NavigationCriteria criteria,
            Collection<VariantSpec> specs) throws WTException {
        // A null criteria matches all given specs, returned as a new list.
        if (criteria == null) {
            return new ArrayList<>(specs);
        }
        List<ATONavigationFilter> filters = NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(criteria)
                .getFiltersByClass(ATONavigationFilter.class);
        // A criteria without an option filter gives an empty map, which matches exactly the specs
        // whose own filter is missing or selects nothing.
        Map<String, Set<String>> wanted = choiceMap(filters.isEmpty() ? null : filters.get(0));
        Collection<VariantSpec> matching = new ArrayList<>();
        for (VariantSpec spec : specs) {
            if (wanted.equals(choiceMap(getATONavigationFilter(spec)))) {
                matching.add(spec);
            }
        }
        return matching;
    }

    @Override
    public WTPart getVariantofVariantSpec(String xmlId, VariantSpec spec) throws WTException {
        // A null id or a spec without primary content cannot match, so null is returned before any
        // content is read.
        if (xmlId == null || ContentHelper.getPrimary(spec) == null) {
            return null;
        }
        XmlModel model;
        // The try block closes the reader over the spec's content whatever happens; read and
        // communication failures are rethrown as WTException.
        try (Reader reader = new HAVariantSpec(spec).getSpecificationReader()) {
            model = XmlModelDocument.getXmlModel(reader);
        } catch (IOException | CommunicationException e) {
            throw new WTException(e);
        }
        // Only the model's top id is compared, so the ids of inner components give null.
        if (model == null || !xmlId.equals(model.getXmlId())) {
            return null;
        }
        // When the spec is linked to several variants, the first one navigated is returned.
        QueryResult variants = PersistenceHelper.manager.navigate(spec, VariantSpecVariantLink.VARIANT_ROLE,
                VariantSpecVariantLink.class);
        return variants.hasMoreElements() ? (WTPart) variants.nextElement() : null;
    }

    private static Map<String, Set<String>> choiceMap(ATONavigationFilter filter) throws WTException {
        // A missing filter and a filter with no choice map both become an empty map, so callers
        // can iterate and compare without null checks.
        Map<String, Set<String>> choices = filter == null ? null : filter.getChoiceMap();
        return choices == null ? Collections.<String, Set<String>>emptyMap() : choices;
    }
}
