/*
 * Finds expression aliases through the persistence manager and turns them into AliasInfoBeans. For
 * an option set it reads the ids of its member choice masters and the aliases of its container. It
 * keeps the masters whose latest alias names only member choices, then reloads every iteration of
 * those masters and chooses among them by the query's config specs, or by latest iteration. The
 * result is stored back into the ConfigQueryInfo rather than returned. iterationsOf turns master
 * ids into loaded alias iterations, and aliases drains a QueryResult into a list, so each result
 * can be read only once.
 */
package com.lorlevik.windchill.option.alias;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.rule.ConditionalRuleHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTSet;
import wt.option.ExpressionMemberLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/**
 * Reads expression aliases as {@link AliasInfoBean}s: those an option set includes implicitly
 * (aliases of its container all whose choices are members of it) and the latest ones of masters.
 */
public class GetAliasHelper {

    /**
     * Finds the aliases the query's option set includes implicitly, in the iterations the query's
     * config specs pick (the first spec that picks an alias wins), else the latest iteration of
     * each alias (of each of its versions with returnAllLatestRevisions); leaves their beans in
     * the query.
     */
    public static void getImplicitlyIncludedExpressionAliases(ConfigQueryInfo query) throws WTException {
        OptionSet optionSet = query.getOptionSet();
        // Ids of the choice masters reached over OptionSetMemberLink; a LinkedHashSet drops
        // duplicates and keeps the order they were found in.
        Set<Long> members = new LinkedHashSet<Long>();
        QueryResult choices = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, true);
        while (choices.hasMoreElements()) {
            members.add(PersistenceHelper.getObjectIdentifier((Persistable) choices.nextElement()).getId());
        }
        // Every alias of the option set's container; the int array points the condition at the
        // first and only class of the spec.
        QuerySpec qs = new QuerySpec(ExpressionAlias.class);
        qs.appendWhere(new SearchCondition(ExpressionAlias.class, "containerReference.key.id", "=",
                optionSet.getContainerReference().getKey().getId()), new int[] { 0 });
        Set<Long> masterIds = new LinkedHashSet<Long>();
        // Only the latest iteration of each alias is tested, so a choice added to or dropped from
        // an older iteration has no effect here.
        for (ExpressionAlias alias : aliases(new LatestConfigSpec().process(PersistenceHelper.manager.find(qs)))) {
            // An alias whose expression names no choice master gives an empty set, and containsAll
            // of an empty set is true, so such an alias always counts as included.
            if (members.containsAll(choiceMemberIds(alias))) {
                masterIds.add(alias.getMasterReference().getKey().getId());
            }
        }
        // A non-empty list of config specs wins over the single config spec; when neither is set,
        // specs stays null and one of the two branches below is used instead.
        List<? extends ConfigSpec> specs = query.getConfigSpecs() != null && !query.getConfigSpecs().isEmpty()
                ? query.getConfigSpecs()
                : query.getConfigSpec() == null ? null : Collections.singletonList(query.getConfigSpec());
        List<ExpressionAlias> iterations = new ArrayList<ExpressionAlias>();
        // All iterations of the qualifying masters are loaded; working copies are dropped only
        // when the query asks for checked-in objects only.
        for (ExpressionAlias alias : iterationsOf(masterIds)) {
            if (!query.isOnlyCheckedIns() || !WorkInProgressHelper.isWorkingCopy(alias)) {
                iterations.add(alias);
            }
        }
        List<ExpressionAlias> selected = new ArrayList<ExpressionAlias>();
        if (specs != null) {
            // Masters taken by an earlier spec are blocked for later specs. Masters found by the
            // current spec are added only after its loop, so one spec can still yield several
            // iterations of a master. For example, if spec one gives masters 10 and 11 and spec
            // two gives 11 and 12, spec two adds only 12.
            Set<Long> picked = new LinkedHashSet<Long>();
            for (ConfigSpec spec : specs) {
                Set<Long> pickedBySpec = new LinkedHashSet<Long>();
                // Each spec processes the whole filtered list again, not what is left after
                // earlier specs.
                for (ExpressionAlias alias : aliases(spec.process(new QueryResult(new ObjectVector(iterations))))) {
                    long masterId = alias.getMasterReference().getKey().getId();
                    if (!picked.contains(masterId)) {
                        pickedBySpec.add(masterId);
                        selected.add(alias);
                    }
                }
                picked.addAll(pickedBySpec);
            }
        } else if (query.isReturnAllLatestRevisions()) {
            for (ExpressionAlias alias : iterations) {
                // This can keep one latest iteration per version of a master; working copies are
                // excluded here even when onlyCheckedIns is off.
                if (alias.isLatestIteration() && !WorkInProgressHelper.isWorkingCopy(alias)) {
                    selected.add(alias);
                }
            }
        } else {
            // With no specs and no all-revisions flag, this keeps one latest iteration per master.
            selected = aliases(new LatestConfigSpec().process(new QueryResult(new ObjectVector(iterations))));
        }
        query.setImplicitAliasInfoBeans(newAliasInfoBeans(selected, query.isExpandAlias()));
    }

    /** The beans of the latest iterations of the alias masters (or references to them), not expanded. */
    public static Collection<AliasInfoBean> getAliasInfoBeans(WTSet aliasMasters) throws WTException {
        // Duplicate masters collapse into one id. An empty set reaches iterationsOf, which then
        // runs no query and yields no beans.
        Set<Long> masterIds = new LinkedHashSet<Long>();
        for (Object master : aliasMasters.persistableCollection()) {
            masterIds.add(PersistenceHelper.getObjectIdentifier((Persistable) master).getId());
        }
        return newAliasInfoBeans(aliases(new LatestConfigSpec().process(new QueryResult(new ObjectVector(iterationsOf(masterIds))))),
                false);
    }

    /** With expand, each with its expression and members (and theirs). */
    private static Collection<AliasInfoBean> newAliasInfoBeans(Collection<ExpressionAlias> aliases, boolean expand)
            throws WTException {
        List<AliasInfoBean> beans = new ArrayList<AliasInfoBean>(aliases.size());
        for (ExpressionAlias alias : aliases) {
            // Without expand, the bean is built with null expression info.
            beans.add(new AliasInfoBean(alias, expand ? ConditionalRuleHelper.getExpressionInfo(alias, true, true) : null));
        }
        return beans;
    }

    /** The ids of the choice masters the alias's expression names. */
    private static Set<Long> choiceMemberIds(ExpressionAlias alias) throws WTException {
        Set<Long> ids = new LinkedHashSet<Long>();
        // Only members that are ChoiceMasters are counted; any other kind of member linked to the
        // expression is ignored and does not block inclusion.
        QueryResult members = PersistenceHelper.manager.navigate(alias, "member", ExpressionMemberLink.class, true);
        while (members.hasMoreElements()) {
            Object member = members.nextElement();
            if (member instanceof ChoiceMaster) {
                ids.add(PersistenceHelper.getObjectIdentifier((ChoiceMaster) member).getId());
            }
        }
        return ids;
    }

    private static List<ExpressionAlias> iterationsOf(Set<Long> masterIds) throws WTException {
        // With no ids it returns an empty, modifiable list without querying.
        if (masterIds.isEmpty()) {
            return new ArrayList<ExpressionAlias>();
        }
        // The ids are unboxed into an array for the condition, which matches any of them.
        long[] ids = new long[masterIds.size()];
        int i = 0;
        for (Long id : masterIds) {
            ids[i++] = id;
        }
        QuerySpec qs = new QuerySpec(ExpressionAlias.class);
        qs.appendWhere(new SearchCondition(ExpressionAlias.class, "masterReference.key.id", ids), new int[] { 0 });
        return aliases(PersistenceHelper.manager.find(qs));
    }

    private static List<ExpressionAlias> aliases(QueryResult qr) {
        // Draining consumes the QueryResult; the list holds every element, cast to
        // ExpressionAlias.
        List<ExpressionAlias> aliases = new ArrayList<ExpressionAlias>(qr.size());
        while (qr.hasMoreElements()) {
            aliases.add((ExpressionAlias) qr.nextElement());
        }
        return aliases;
    }
}
