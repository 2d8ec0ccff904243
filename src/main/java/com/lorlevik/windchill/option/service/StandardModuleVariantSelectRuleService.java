/*
 * Stores and reads ModuleVariantSelectRule rows, each tying a variant spec reference to a part
 * master and a usage link component id. getRules turns each navigation unit's start node into its
 * master and queries the variant spec's rules for that master. copyRules duplicates every rule of
 * one variant spec onto another. Both build their query through rulesSpec, which filters on the
 * variant spec's key id and, when a part master is given, on that master's id as well.
 */
package com.lorlevik.windchill.option.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;

import com.lorlevik.windchill.option.model.ModuleVariantSelectRule;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.fc.collections.WTSet;
import wt.navigation.NavigationUnit;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.Iterated;

/** Keeps the manual module selections of variant specs as ModuleVariantSelectRule objects. */
public class StandardModuleVariantSelectRuleService extends StandardManager
        implements ModuleVariantSelectRuleService, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the service and runs StandardManager's initialize on it before handing it out.
     */
    public static StandardModuleVariantSelectRuleService newStandardModuleVariantSelectRuleService() throws WTException {
        StandardModuleVariantSelectRuleService service = new StandardModuleVariantSelectRuleService();
        service.initialize();
        return service;
    }

    @Override
    public WTKeyedMap getRules(ObjectReference variantSpec, Collection<? extends NavigationUnit> navigationUnits)
            throws WTException {
        // Maps each part master that has rules to a collection of those rules.
        WTKeyedMap result = new WTKeyedHashMap();
        for (NavigationUnit unit : navigationUnits) {
            Persistable start = unit.getStartNode();
            // Rules are kept per part master, so an iterated start node is replaced by its master,
            // and a node that is not iterated is used as it is.
            Persistable master = start instanceof Iterated ? ((Iterated) start).getMaster() : start;
            // Units with no node, and masters already looked up, are skipped, so several units
            // starting at iterations of one master cost a single query.
            if (master == null || result.containsKey(master)) {
                continue;
            }
            WTCollection rules = new WTHashSet();
            for (QueryResult found = PersistenceHelper.manager.find(rulesSpec(variantSpec, master)); found.hasMoreElements();) {
                rules.add(found.nextElement());
            }
            // Masters with no rules get no key. An empty unit collection yields an empty map.
            if (!rules.isEmpty()) {
                result.put(master, rules);
            }
        }
        return result;
    }

    @Override
    public void copyRules(Persistable source, Persistable target) throws WTException {
        WTSet copies = new WTHashSet();
        try {
            // A null part master makes the query return every rule of the source variant spec,
            // whatever its part.
            for (Enumeration e = PersistenceHelper.manager.find(rulesSpec(ObjectReference.newObjectReference(source), null)); e
                    .hasMoreElements();) {
                ModuleVariantSelectRule rule = (ModuleVariantSelectRule) e.nextElement();
                // Each copy shares the part master reference and component id of its rule but
                // points at the target. It stays unsaved until the store below.
                ModuleVariantSelectRule copy = new ModuleVariantSelectRule();
                copy.setVariantSpecReference(ObjectReference.newObjectReference(target));
                copy.setPartMasterReference(rule.getPartMasterReference());
                copy.setUsageLinkComponentId(rule.getUsageLinkComponentId());
                copies.add(copy);
            }
        } catch (WTPropertyVetoException e) {
            // Setter vetoes are wrapped so the method declares only WTException.
            throw new WTException(e);
        }
        // One store call for all copies. A source with no rules stores an empty set.
        PersistenceHelper.manager.store(copies);
    }

    /** The rules of the variant spec, for the part master when one is given. */
    private static QuerySpec rulesSpec(ObjectReference variantSpec, Persistable partMaster) throws WTException {
        QuerySpec spec = new QuerySpec(ModuleVariantSelectRule.class);
        // Matches on the reference's key id. The index 0 ties the condition to the single class in
        // the from clause.
        spec.appendWhere(new SearchCondition(ModuleVariantSelectRule.class, "variantSpecReference.key.id",
                SearchCondition.EQUAL, variantSpec.getKey().getId()), new int[] { 0 });
        // appendAnd must come between two conditions, so it is added only together with the second
        // one.
        if (partMaster != null) {
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(ModuleVariantSelectRule.class, "partMasterReference.key.id",
                    SearchCondition.EQUAL, PersistenceHelper.getObjectIdentifier(partMaster).getId()), new int[] { 0 });
        }
        return spec;
    }
}
