/*
 * Implements the options service over option sets, options, choices and choice rules (mappings,
 * enables, constraints) through query specs and link navigation. Option sets reach their choices
 * through member links to choice masters, and their rules through links either to rule iterations
 * or to rule masters. Most comparisons go by master id, so different iterations of one object
 * count as the same. Changes to an option set (merge, undo merge, adding and reverting rules)
 * check it out first and act on the working copy. Private helpers at the end gather linked rules,
 * member ids and rule queries shared by the public methods.
 */
package com.lorlevik.windchill.option.service;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.windchill.option.bean.OptionSetDataBean;
import com.lorlevik.windchill.option.bean.RuleInfoBeanContainer;
import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.delegate.OptionSetFetcherDelegateFactory;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RegisteredOptionSetLink;
import com.lorlevik.windchill.option.rule.GetRulesHelper;

import wt.eff.EffConfigSpec;
import wt.effectivity.WTDatedEffectivity;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTList;
import wt.fc.collections.WTSet;
import wt.fc.collections.WTValuedHashMap;
import wt.fc.collections.WTValuedMap;
import wt.filter.NavigationCriteria;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.State;
import wt.option.ChoiceMappable;
import wt.option.ExpressionMemberLink;
import wt.option.OptionSetAssignable;
import wt.org.WTPrincipal;
import wt.part.WTPart;
import wt.part.WTPartConfigSpec;
import wt.part.WTPartStandardConfigSpec;
import wt.part.WTPartUsageLink;
import wt.pds.StatementSpec;
import wt.query.ArrayExpression;
import wt.query.ClassAttribute;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.StandardManager;
import wt.session.SessionHelper;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.Iterated;
import wt.vc.Mastered;
import wt.vc.VersionControlHelper;
import wt.vc.baseline.Baseline;
import wt.vc.config.ConfigHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;
import wt.vc.wip.Workable;

/**
 * The options service over the option model. Choices, options and option sets are read at their
 * latest iterations; a rule's choices are the latest iterations of the choice masters mapped to it
 * (ChoiceMappableChoiceLink), an option set's choices those of its member links.
 */
public class StandardOptionService extends StandardManager implements OptionService, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the membership actions read from the status map in addChoiceRules, where UPDATE is
     * also matched as a literal.
     */
    private static final String ADD = "ADD";
    private static final String REMOVE = "REMOVE";

    /**
     * Creates the service and runs StandardManager's initialize on it before handing it out.
     */
    public static StandardOptionService newStandardOptionService() throws WTException {
        StandardOptionService service = new StandardOptionService();
        service.initialize();
        return service;
    }

    // ================================================================ option sets on assignables

    @Override
    public OptionSetDelegateResult getAssignedOptionSet(WTReference context, WTReference root) throws WTException {
        // The context is tried first, and the root only when the context yields no result. The
        // delegate is chosen from the reference being looked up.
        for (WTReference object : new WTReference[] { context, root }) {
            if (object == null) {
                continue;
            }
            OptionSetDelegateResult result = OptionSetFetcherDelegateFactory.getDelegate(object)
                    .getOptionSetDelegateResult(object, true);
            if (result != null) {
                // The option set found is recorded against both references, so a caller can look
                // it up by either one.
                for (WTReference key : new WTReference[] { context, root }) {
                    if (key != null) {
                        result.putOptionSetValue(key, result.getOptionSet());
                    }
                }
                return result;
            }
        }
        // When neither reference gives a result, an empty result is returned rather than null, so
        // callers can call getOptionSet on it directly.
        return new OptionSetDelegateResult();
    }

    @Override
    public void registerOptionSet(OptionSetAssignable assignable, OptionSet optionSet, State state) throws WTException {
        // Existing registrations are deleted first, so after this call only the link stored below
        // remains, and passing null just unregisters.
        removeRegisteredOptionSet(assignable);
        if (optionSet == null) {
            return;
        }
        // The link points at the option set's master, not at one iteration.
        RegisteredOptionSetLink link = RegisteredOptionSetLink.newRegisteredOptionSetLink(assignable,
                (OptionSetMaster) optionSet.getMaster());
        try {
            // setState can veto; the veto is wrapped as a WTException.
            link.setState(state);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        PersistenceHelper.manager.store(link);
    }

    @Override
    public void removeRegisteredOptionSet(OptionSetAssignable assignable) throws WTException {
        WTSet links = new WTHashSet(PersistenceHelper.manager.navigate(assignable,
                RegisteredOptionSetLink.OPTION_SET_MASTER_ROLE, RegisteredOptionSetLink.class, false));
        PersistenceHelper.manager.delete(links);
    }

    @Override
    public void overrideOptionSet(OptionSet optionSet) throws WTException {
        if (optionSet != null) {
            // The override is set under the session principal's name. A null option set does
            // nothing.
            GetAssignedOptionSetHelper.setOverride(SessionHelper.getPrincipal().getName(), optionSet);
        }
    }

    @Override
    public void removeOverriddenOptionset(ObjectReference optionSetMaster, WTPrincipal principal) throws WTException {
        // The override is removed by the principal's name and the master's key id, so no option
        // set iteration is needed.
        GetAssignedOptionSetHelper.removeOverride(principal.getName(), optionSetMaster.getKey().getId());
    }

    @Override
    public boolean isOverriddenOptionSet(OptionSet optionSet) throws WTException {
        OptionSet override = GetAssignedOptionSetHelper.getOverride((OptionSetMaster) optionSet.getMaster());
        // True only when the override found for this set's master is this same iteration, compared
        // by object id. Another iteration of the same master gives false.
        return override != null && idOf(override) == idOf(optionSet);
    }

    // ================================================================ option sets

    @Override
    public QueryResult listOptionSets(WTContainerRef container) throws WTException {
        QuerySpec spec = new QuerySpec(OptionSet.class);
        spec.appendWhere(WTContainerHelper.getWhereContainerIs(container), new int[] { 0 });
        OptionQueryHelper.appendLatest(spec, new int[] { 0 });
        return PersistenceHelper.manager.find(spec);
    }

    @Override
    public OptionSet findOptionSet(String name, WTContainerRef container) throws WTException {
        QuerySpec spec = new QuerySpec(OptionSet.class);
        spec.appendWhere(WTContainerHelper.getWhereContainerIs(container), new int[] { 0 });
        spec.appendAnd();
        // master>name reaches the name through the master. When several rows match, the first is
        // returned, and null when none do.
        spec.appendWhere(new SearchCondition(OptionSet.class, "master>name", SearchCondition.EQUAL, name), new int[] { 0 });
        OptionQueryHelper.appendLatest(spec, new int[] { 0 });
        QueryResult result = PersistenceHelper.manager.find(spec);
        return result.hasMoreElements() ? (OptionSet) result.nextElement() : null;
    }

    @Override
    public OptionSet[] getLatestIterationOptionSets(OptionSetMaster master) throws WTException {
        List<OptionSet> versions = new ArrayList<>();
        // Returns the entries allVersionsOf gives for the master, in the order it gives them.
        for (Enumeration e = VersionControlHelper.service.allVersionsOf(master); e.hasMoreElements();) {
            versions.add((OptionSet) e.nextElement());
        }
        return versions.toArray(new OptionSet[0]);
    }

    @Override
    public List<OptionSet> getOptionSetFromChoice(Choice choice) throws WTException {
        QuerySpec spec = new QuerySpec();
        // Only the option set column is selected. The member link column only joins the set to the
        // choice's master.
        int set = spec.appendClassList(OptionSet.class, true);
        int member = spec.appendClassList(OptionSetMemberLink.class, false);
        spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleAObjectRef.key.id", OptionSet.class,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { member, set });
        spec.appendAnd();
        // Member links point at choice masters, so the choice is matched by its master id and any
        // of its iterations finds the same sets.
        spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleBObjectRef.key.id", SearchCondition.EQUAL,
                masterIdOf(choice)), new int[] { member });
        OptionQueryHelper.appendLatest(spec, new int[] { set });
        List<OptionSet> result = new ArrayList<>();
        for (QueryResult rows = PersistenceHelper.manager.find(spec); rows.hasMoreElements();) {
            // Each row is an array ordered by the class list, so index 0 is the option set.
            result.add((OptionSet) ((Persistable[]) rows.nextElement())[0]);
        }
        // Sorting by name happens in memory through ComparatorUtility, not in the query.
        result.sort((a, b) -> ComparatorUtility.compare(a.getName(), b.getName()));
        return result;
    }

    @Override
    public OptionSet getOptionSet(ChoiceRule rule) throws WTException {
        // Option sets linked to this rule iteration are tried first. The first one that is the
        // latest iteration and not a working copy is returned.
        for (Enumeration e = PersistenceHelper.manager.navigate(rule, OptionSetChoiceRuleLink.OPTION_SET_ROLE,
                OptionSetChoiceRuleLink.class, true); e.hasMoreElements();) {
            OptionSet optionSet = (OptionSet) e.nextElement();
            if (isLatestCheckedIn(optionSet)) {
                return optionSet;
            }
        }
        // Option sets linked to the rule's master are consulted only when no iteration link gives
        // such an option set. Null means neither kind of link does.
        for (Enumeration e = PersistenceHelper.manager.navigate(rule.getMaster(),
                OptionSetChoiceRuleMasterLink.OPTION_SET_ROLE, OptionSetChoiceRuleMasterLink.class, true); e.hasMoreElements();) {
            OptionSet optionSet = (OptionSet) e.nextElement();
            if (isLatestCheckedIn(optionSet)) {
                return optionSet;
            }
        }
        return null;
    }

    @Override
    public void moveOptionSet(Set<WTReference> optionSets, WTContainer container) throws WTException {
        // The container reference is built once and set on the master and on every iteration of
        // each option set.
        WTContainerRef target = WTContainerRef.newWTContainerRef(container);
        try {
            for (WTReference ref : optionSets) {
                OptionSet optionSet = (OptionSet) ref.getObject();
                OptionSetMaster master = (OptionSetMaster) optionSet.getMaster();
                ((WTContained) master).setContainerReference(target);
                PersistenceHelper.manager.modify(master);
                // allIterationsOf yields every iteration of the master, so each one is moved along
                // with the master.
                for (Enumeration e = VersionControlHelper.service.allIterationsOf(master); e.hasMoreElements();) {
                    OptionSet iteration = (OptionSet) e.nextElement();
                    ((WTContained) iteration).setContainerReference(target);
                    PersistenceHelper.manager.modify(iteration);
                }
            }
        } catch (WTPropertyVetoException e) {
            // setContainerReference can veto; the veto is wrapped as a WTException.
            throw new WTException(e);
        }
    }

    @Override
    public boolean isMergedChoiceRule(OptionSet optionSet, ChoiceRule rule) throws WTException {
        // The rule is merged when any link from this option set iteration to any iteration of the
        // rule's master carries the merged flag.
        for (OptionSetChoiceRuleLink link : ruleLinks(optionSet, masterIdOf(rule))) {
            if (link.isMerged()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<WTPart, OptionSet> collectOptionSetsForMerge(WTPart part, NavigationCriteria criteria)
            throws WTException {
        // The first config spec of the criteria decides which iteration of each used master is
        // followed. Without criteria or config specs, the latest config spec is used.
        List configSpecs = criteria == null ? null : criteria.getConfigSpecs();
        ConfigSpec configSpec = configSpecs == null || configSpecs.isEmpty() ? LatestConfigSpec.newLatestConfigSpec()
                : (ConfigSpec) configSpecs.get(0);
        Map<WTPart, OptionSet> result = new LinkedHashMap<>();
        // LinkedHashMap keeps parts in the depth-first order they are visited, starting with the
        // given part.
        collectOptionSets(part, configSpec, result, new HashSet<>());
        return result;
    }

    private void collectOptionSets(WTPart part, ConfigSpec configSpec, Map<WTPart, OptionSet> result, Set<Long> seen)
            throws WTException {
        // The set of visited part ids stops cycles and repeated subassemblies, so a part reached
        // twice is handled once. A null part ends the branch.
        if (part == null || !seen.add(idOf(part))) {
            return;
        }
        // Only the part is passed, with no root, so the option set must come from the part itself.
        // Parts without one are walked but not added.
        OptionSetDelegateResult assigned = getAssignedOptionSet(ObjectReference.newObjectReference(part), null);
        if (assigned != null && assigned.getOptionSet() != null) {
            result.put(part, assigned.getOptionSet());
        }
        // Navigating the uses role with true returns the used masters. Each is resolved under the
        // config spec, and masters with no matching iteration are skipped.
        for (Enumeration e = PersistenceHelper.manager.navigate(part, "uses", WTPartUsageLink.class, true); e
                .hasMoreElements();) {
            QueryResult iterations = ConfigHelper.service.filteredIterationsOf((Mastered) e.nextElement(), configSpec);
            if (iterations.hasMoreElements()) {
                collectOptionSets((WTPart) iterations.nextElement(), configSpec, result, seen);
            }
        }
    }

    @Override
    public OptionSet mergeOptionSet(OptionSet target, WTCollection sources) throws WTException {
        // All changes go to a working copy, which is checked in at the end. The checked-in
        // iteration is returned.
        OptionSet workingCopy = (OptionSet) CheckOutHelper.doCheckOut(target);
        // These sets start with the masters the target already has, so a choice or rule already in
        // the target, or brought in by an earlier source, is linked only once.
        Set<Long> members = memberIds(workingCopy);
        Set<Long> ruleMasters = new HashSet<>();
        for (ChoiceRule rule : linkedRules(workingCopy)) {
            ruleMasters.add(masterIdOf(rule));
        }
        WTSet links = new WTHashSet();
        try {
            for (Iterator it = sources.persistableIterator(); it.hasNext();) {
                OptionSet source = (OptionSet) it.next();
                for (Enumeration e = PersistenceHelper.manager.navigate(source, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                        OptionSetMemberLink.class, false); e.hasMoreElements();) {
                    OptionSetMemberLink link = (OptionSetMemberLink) e.nextElement();
                    // add returns false for a master already present. That is how duplicates
                    // across sources are dropped; the first source to bring a choice sets its
                    // dates.
                    if (members.add(link.getRoleBObjectRef().getKey().getId())) {
                        OptionSetMemberLink copy = new OptionSetMemberLink();
                        copy.setRoleAObject(workingCopy);
                        copy.setRoleBObject(link.getChoiceMaster());
                        copy.setStartDate(link.getStartDate());
                        copy.setEndDate(link.getEndDate());
                        // Copied member links are flagged merged so that undoMerge can later
                        // remove exactly these.
                        copy.setMerged(true);
                        links.add(copy);
                    }
                }
                for (ChoiceRule rule : linkedRules(source)) {
                    // A source rule is linked only when its master is new to the working copy. The
                    // link goes to the iteration linkedRules picked for the source.
                    if (ruleMasters.add(masterIdOf(rule))) {
                        OptionSetChoiceRuleLink copy = OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(rule, workingCopy);
                        copy.setMerged(true);
                        links.add(copy);
                    }
                }
            }
            PersistenceHelper.manager.store(links);
            // The working copy itself is flagged merged. The flag is saved by the modify that
            // follows the try.
            workingCopy.setMerged(true);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        PersistenceHelper.manager.modify(workingCopy);
        return (OptionSet) CheckOutHelper.doCheckIn(workingCopy);
    }

    @Override
    public OptionSet undoMerge(OptionSet optionSet) throws WTException {
        // Undoing also works on a new working copy and checks it in, like the merge.
        OptionSet workingCopy = (OptionSet) CheckOutHelper.doCheckOut(optionSet);
        WTSet merged = new WTHashSet();
        for (Enumeration e = PersistenceHelper.manager.navigate(workingCopy, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, false); e.hasMoreElements();) {
            OptionSetMemberLink link = (OptionSetMemberLink) e.nextElement();
            // Only member links flagged merged are collected, so the set's own choices stay.
            if (link.isMerged()) {
                merged.add(link);
            }
        }
        for (Enumeration e = PersistenceHelper.manager.navigate(workingCopy, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                OptionSetChoiceRuleLink.class, false); e.hasMoreElements();) {
            OptionSetChoiceRuleLink link = (OptionSetChoiceRuleLink) e.nextElement();
            // The same rule applies to rule links: only merged ones are removed.
            if (link.isMerged()) {
                merged.add(link);
            }
        }
        // All merged links are deleted in one call, even when there are none.
        PersistenceHelper.manager.delete(merged);
        try {
            // The merged flag is cleared whether or not any merged link was found.
            workingCopy.setMerged(false);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        PersistenceHelper.manager.modify(workingCopy);
        return (OptionSet) CheckOutHelper.doCheckIn(workingCopy);
    }

    @Override
    public WTArrayList getMergedChoices(OptionSet optionSet, WTCollection choices) throws WTException {
        // Merged member links are collected by choice master id, so the given choices match
        // whatever iteration they are.
        Set<Long> merged = new HashSet<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, false); e.hasMoreElements();) {
            OptionSetMemberLink link = (OptionSetMemberLink) e.nextElement();
            if (link.isMerged()) {
                merged.add(link.getRoleBObjectRef().getKey().getId());
            }
        }
        WTArrayList result = new WTArrayList();
        for (Iterator it = choices.persistableIterator(); it.hasNext();) {
            Choice choice = (Choice) it.next();
            // Returns the given choices whose masters came in by a merge, in the collection's
            // iteration order.
            if (merged.contains(masterIdOf(choice))) {
                result.add(choice);
            }
        }
        return result;
    }

    // ================================================================ options and choices

    @Override
    public StatementSpec getChoicesSpec(WTReference option, WTReference context, TypeIdentifier type,
            boolean searchSubTypes, boolean excludeWorkingCopies) throws WTException {
        // This overload passes no option query to extend.
        return getChoicesSpec(option, context, type, searchSubTypes, excludeWorkingCopies, null);
    }

    @Override
    public StatementSpec getChoicesSpec(WTReference option, WTReference context, TypeIdentifier type,
            boolean searchSubTypes, boolean excludeWorkingCopies, QuerySpec optionSpec) throws WTException {
        // With a given option query, its from clause is reused: an Option class already in it is
        // joined rather than added twice, and Choice is appended after. The positions kept here
        // are needed by every condition below.
        QuerySpec spec = optionSpec == null ? new QuerySpec() : optionSpec;
        int choicePos;
        int optionPos;
        if (optionSpec == null) {
            choicePos = spec.appendClassList(Choice.class, true);
            optionPos = spec.appendClassList(Option.class, true);
        } else {
            optionPos = spec.getFromClause().getPosition(Option.class);
            if (optionPos < 0) {
                optionPos = spec.appendClassList(Option.class, true);
            }
            choicePos = spec.appendClassList(Choice.class, true);
        }
        int link = spec.appendClassList(OptionChoiceMasterLink.class, false);
        // An extended query may already have conditions, so the join needs a leading AND. A fresh
        // query has none.
        if (!spec.isWhereEmpty()) {
            spec.appendAnd();
        }
        // Role A of the link is the option iteration and role B the choice master. The two
        // conditions join each option to the choices of its masters.
        spec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleAObjectRef.key.id", Option.class,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { link, optionPos });
        spec.appendAnd();
        spec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleBObjectRef.key.id", Choice.class,
                "masterReference.key.id"), new int[] { link, choicePos });
        OptionQueryHelper.appendLatest(spec, new int[] { optionPos });
        spec.appendAnd();
        // Choices are kept at their latest iteration by testing the iterationInfo.latest flag
        // directly.
        spec.appendWhere(new SearchCondition(Choice.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                new int[] { choicePos });
        // With the flag set, checked-out working copies of choices are left out.
        if (excludeWorkingCopies) {
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(Choice.class, "checkoutInfo.state", SearchCondition.NOT_EQUAL,
                    WorkInProgressState.WORKING), new int[] { choicePos });
        }
        if (option != null) {
            spec.appendAnd();
            // The option is matched by master, so a reference to any of its iterations selects the
            // same choices.
            spec.appendWhere(new SearchCondition(Option.class, "masterReference.key.id", SearchCondition.EQUAL,
                    masterIdOf((Iterated) option.getObject())), new int[] { optionPos });
        }
        // An option set context adds a member link join that limits choices to that set's member
        // masters. Any other non-null context is taken as a container.
        if (context != null && OptionSet.class.isAssignableFrom(context.getReferencedClass())) {
            int member = spec.appendClassList(OptionSetMemberLink.class, true);
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleAObjectRef.key.id", SearchCondition.EQUAL,
                    idOf(context.getObject())), new int[] { member });
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleBObjectRef.key.id", Choice.class,
                    "masterReference.key.id"), new int[] { member, choicePos });
        } else if (context != null) {
            spec.appendAnd();
            // containerRef turns a plain reference into a container reference from its key.
            spec.appendWhere(WTContainerHelper.getWhereContainerIs(containerRef(context)), new int[] { choicePos });
        }
        if (type != null) {
            // A type descended from Choice filters the choice's type. Any other type filters the
            // option's type, with subtypes included when searchSubTypes is true.
            boolean choiceType = type.isDescendedFrom(TypedUtility.getTypeIdentifier(Choice.class));
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(new ClassAttribute(choiceType ? Choice.class : Option.class,
                    "typeDefinitionReference.key.branchId"), SearchCondition.IN, new ArrayExpression(typeBranchIds(type,
                    searchSubTypes))), new int[] { choiceType ? choicePos : optionPos });
        }
        return spec;
    }

    @Override
    public QueryResult getChoices(OptionSet optionSet, TypeIdentifier type, boolean excludeWorkingCopies)
            throws WTException {
        // searchSubTypes is always true here. A null option set gives no context, so choices of
        // every container are found.
        return PersistenceHelper.manager.find(getChoicesSpec(null, optionSet == null ? null : ObjectReference.newObjectReference(optionSet), type,
                true, excludeWorkingCopies));
    }

    @Override
    public OptionSetDataBean getOptionSetData(OptionSet optionSet) throws WTException {
        OptionSetDataBean data = new OptionSetDataBean();
        // Rows come with working copies excluded. Index 0 is the choice and 1 its option,
        // following the class list order getChoicesSpec builds.
        for (QueryResult rows = getChoices(optionSet, null, true); rows.hasMoreElements();) {
            Persistable[] row = (Persistable[]) rows.nextElement();
            Choice choice = (Choice) row[0];
            Option option = (Option) row[1];
            data.addChoice(option.getName(), PersistenceHelper.getObjectIdentifier(option).getStringValue(),
                    option.isSingleChoiceSelection(), choice.getName(),
                    PersistenceHelper.getObjectIdentifier(choice).getStringValue());
        }
        return data;
    }

    @Override
    public QueryResult getChoicesFromOptionSet(OptionSet optionSet) throws WTException {
        QuerySpec spec = new QuerySpec();
        // All three columns are selected, so each row holds the master, its choice and the member
        // link, in that order.
        int master = spec.appendClassList(ChoiceMaster.class, true);
        int choice = spec.appendClassList(Choice.class, true);
        int member = spec.appendClassList(OptionSetMemberLink.class, true);
        // The member link must belong to this exact option set iteration, compared by object id.
        spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleAObjectRef.key.id", SearchCondition.EQUAL,
                idOf(optionSet)), new int[] { member });
        spec.appendAnd();
        spec.appendWhere(new SearchCondition(OptionSetMemberLink.class, "roleBObjectRef.key.id", ChoiceMaster.class,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { member, master });
        spec.appendAnd();
        spec.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id", ChoiceMaster.class,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { choice, master });
        OptionQueryHelper.appendLatest(spec, new int[] { choice });
        return PersistenceHelper.manager.find(spec);
    }

    @Override
    public boolean contextHasChoices(WTReference context) throws WTException {
        // The whole query runs and its rows are counted to answer whether any exist.
        return PersistenceHelper.manager.find(getChoicesSpec(null, context, null, false, true)).size() > 0;
    }

    @Override
    public Set<TypeIdentifier> getOptionTypesWithChoices(WTReference context) throws WTException {
        Set<TypeIdentifier> types = new LinkedHashSet<>();
        for (QueryResult rows = PersistenceHelper.manager.find(getChoicesSpec(null, context, null, false, true)); rows
                .hasMoreElements();) {
            // Column 1 is the option. The LinkedHashSet drops repeated types and keeps first-seen
            // order.
            types.add(TypedUtility.getTypeIdentifier(((Persistable[]) rows.nextElement())[1]));
        }
        return types;
    }

    @Override
    public Option getOptionForChoice(Choice choice) throws WTException {
        // A single choice goes through the batch lookup. The result is null when the choice has no
        // option.
        WTSet choices = new WTHashSet();
        choices.add(choice);
        return (Option) getOptionForChoices(choices).getPersistable(choice);
    }

    @Override
    public WTValuedMap getOptionForChoices(WTCollection choices) throws WTException {
        WTValuedMap result = new WTValuedHashMap();
        // An empty collection returns an empty map without building a query with an empty id list.
        if (choices.isEmpty()) {
            return result;
        }
        // Each master id starts mapped to null and is filled from the query. Masters with no
        // option keep null, and their choices are left out of the result.
        Map<Long, Option> byMaster = new HashMap<>();
        List<Choice> list = new ArrayList<>();
        for (Iterator it = choices.persistableIterator(); it.hasNext();) {
            Choice choice = (Choice) it.next();
            list.add(choice);
            byMaster.put(masterIdOf(choice), null);
        }
        QuerySpec spec = new QuerySpec();
        int option = spec.appendClassList(Option.class, true);
        int link = spec.appendClassList(OptionChoiceMasterLink.class, true);
        spec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleAObjectRef.key.id", Option.class,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { link, option });
        spec.appendAnd();
        // Role B of OptionChoiceMasterLink is the choice master, so one IN condition covers all
        // the choices.
        spec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleBObjectRef.key.id",
                toArray(byMaster.keySet())), new int[] { link });
        OptionQueryHelper.appendLatest(spec, new int[] { option });
        for (QueryResult rows = PersistenceHelper.manager.find(spec); rows.hasMoreElements();) {
            Persistable[] row = (Persistable[]) rows.nextElement();
            // When several options link to one master, the last row read wins.
            byMaster.put(((OptionChoiceMasterLink) row[1]).getRoleBObjectRef().getKey().getId(), (Option) row[0]);
        }
        // The result is keyed by the given choice objects, so callers look up by the same objects
        // they passed.
        for (Choice choice : list) {
            Option found = byMaster.get(masterIdOf(choice));
            if (found != null) {
                result.put(choice, found);
            }
        }
        return result;
    }

    @Override
    public QueryResult getGroupsFromContainer(WTContainer container, String name, TypeIdentifier optionType)
            throws WTException {
        // Groups are matched by container, by exact name when one is given, and by option type
        // when one is given.
        QuerySpec spec = new QuerySpec(Group.class);
        spec.appendWhere(WTContainerHelper.getWhereContainerIs(WTContainerRef.newWTContainerRef(container)), new int[] { 0 });
        if (name != null) {
            spec.appendAnd();
            spec.appendWhere(new SearchCondition(Group.class, "name", SearchCondition.EQUAL, name), new int[] { 0 });
        }
        if (optionType != null) {
            spec.appendAnd();
            // The option type is compared by the branch id of its type definition.
            spec.appendWhere(new SearchCondition(Group.class, "optionType.key.branchId", SearchCondition.EQUAL,
                    TypedUtility.getTypeDefinitionReference(optionType.getTypename()).getKey().getBranchId()), new int[] { 0 });
        }
        return PersistenceHelper.manager.find(spec);
    }

    @Override
    public Map<Long, String> getChoiceDescriptionMap(Set<Long> choiceMasterIds) throws WTException {
        Map<Long, String> result = new HashMap<>();
        // An empty id set returns an empty map without querying.
        if (choiceMasterIds.isEmpty()) {
            return result;
        }
        QuerySpec spec = new QuerySpec(Choice.class);
        // One query over all masters reads descriptions from the latest choice iterations. Choices
        // without a description get no entry.
        spec.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id", toArray(choiceMasterIds)), new int[] { 0 });
        OptionQueryHelper.appendLatest(spec, new int[] { 0 });
        for (QueryResult rows = PersistenceHelper.manager.find(spec); rows.hasMoreElements();) {
            Choice choice = (Choice) rows.nextElement();
            if (choice.getDescription() != null) {
                result.put(masterIdOf(choice), choice.getDescription());
            }
        }
        return result;
    }

    @Override
    public Map<String, WTReference> getChoiceMasters(Set<String> items, OptionSet optionSet, boolean nameFormat)
            throws WTException {
        Map<String, WTReference> result = new HashMap<>();
        // Only choices of the option set, with working copies excluded, are matched.
        for (QueryResult rows = getChoices(optionSet, null, true); rows.hasMoreElements();) {
            Choice choice = (Choice) ((Persistable[]) rows.nextElement())[0];
            // Items are compared with choice names when nameFormat is true and with numbers
            // otherwise. Items not found get no entry, and when two choices share an item the last
            // one read wins.
            String item = nameFormat ? choice.getName() : choice.getNumber();
            if (items.contains(item)) {
                result.put(item, ObjectReference.newObjectReference(choice.getMaster()));
            }
        }
        return result;
    }

    @Override
    public List<ExpressionAlias> getExpressionAliasFromChoice(Choice choice) throws WTException {
        List<ExpressionAlias> result = new ArrayList<>();
        // Navigates from the choice master to the expressionable side of ExpressionMemberLink.
        // Only ExpressionAlias objects that are the latest, non-working iteration are kept.
        for (Enumeration e = PersistenceHelper.manager.navigate(choice.getMaster(), "expressionable",
                ExpressionMemberLink.class, true); e.hasMoreElements();) {
            Object expressionable = e.nextElement();
            if (expressionable instanceof ExpressionAlias && isLatestCheckedIn((ExpressionAlias) expressionable)) {
                result.add((ExpressionAlias) expressionable);
            }
        }
        return result;
    }

    // ================================================================ choices of choice mappables

    @Override
    public boolean hasAssignedChoices(ChoiceMappable mappable) throws WTException {
        // Null or unstored mappables give false before any navigation. Otherwise one link of any
        // kind, included or excluded, is enough.
        return mappable != null && PersistenceHelper.isPersistent(mappable) && PersistenceHelper.manager
                .navigate(mappable, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE, ChoiceMappableChoiceLink.class, false)
                .hasMoreElements();
    }

    @Override
    public WTList[] getAllChoices(ChoiceMappable mappable, OptionSet optionSet) throws WTException {
        // Without an option set, every mapped choice counts. With one, only choices whose masters
        // are members count.
        Set<Long> members = optionSet == null ? null : memberIds(optionSet);
        WTList included = new WTArrayList();
        WTList excluded = new WTArrayList();
        for (ChoiceMappableChoiceLink link : choiceLinks(mappable)) {
            ChoiceMaster master = link.getChoiceMaster();
            // The master is resolved to its first returned version, and masters with none are
            // dropped.
            Choice choice = members == null || members.contains(idOf(master)) ? latestChoice(master) : null;
            if (choice != null) {
                (link.isExclude() ? excluded : included).add(choice);
            }
        }
        // Index 0 holds included choices and index 1 excluded ones, following each link's exclude
        // flag.
        return new WTList[] { included, excluded };
    }

    @Override
    public List<Persistable> getWhereAssignedForChoice(Choice choice, OptionSet optionSet) throws WTException {
        List<Persistable> result = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(choice.getMaster(),
                ChoiceMappableChoiceLink.CHOICE_MAPPABLE_ROLE, ChoiceMappableChoiceLink.class, true); e.hasMoreElements();) {
            Persistable mappable = (Persistable) e.nextElement();
            // Rules and filters are also choice mappables but are skipped, as are iterations that
            // are not the latest or are working copies, and objects already listed.
            if (mappable instanceof ChoiceRule || mappable instanceof ATONavigationFilter
                    || (mappable instanceof Iterated && !isLatestCheckedIn((Iterated) mappable))
                    || !seen.add(idOf(mappable))) {
                continue;
            }
            if (optionSet != null) {
                // With an option set, only objects whose assigned option set has the same master
                // are kept, so any iteration of the set matches.
                OptionSet assigned = getAssignedOptionSet(ObjectReference.newObjectReference(mappable), null).getOptionSet();
                if (assigned == null || masterIdOf(assigned) != masterIdOf(optionSet)) {
                    continue;
                }
            }
            result.add(mappable);
        }
        return result;
    }

    @Override
    public ChoiceMappable storeChoiceMappableChoiceLinks(ChoiceMappable mappable, WTCollection included,
            WTCollection excluded) throws WTException {
        // An unstored mappable is stored first so the links can refer to it. The stored object is
        // returned, and the caller should use that one.
        if (!PersistenceHelper.isPersistent(mappable)) {
            mappable = (ChoiceMappable) PersistenceHelper.manager.store(mappable);
        }
        WTSet links = new WTHashSet();
        for (WTCollection choices : new WTCollection[] { included, excluded }) {
            if (choices == null) {
                continue;
            }
            for (Iterator it = choices.persistableIterator(); it.hasNext();) {
                Persistable choice = (Persistable) it.next();
                ChoiceMappableChoiceLink link = ChoiceMappableChoiceLink.newChoiceMappableChoiceLink(mappable,
                        (ChoiceMaster) (choice instanceof Choice ? ((Choice) choice).getMaster() : choice));
                try {
                    // The exclude flag depends on which collection the item came from. A null
                    // collection is skipped.
                    link.setExclude(choices == excluded);
                } catch (WTPropertyVetoException e) {
                    throw new WTException(e);
                }
                links.add(link);
            }
        }
        // All links are stored in one call.
        PersistenceHelper.manager.store(links);
        return mappable;
    }

    // ================================================================ choice rules

    @Override
    public Map<ChoiceConstraint, Set<Choice>> getChoicesAndConstraints(WTContainerRef container, TypeIdentifier type)
            throws WTException {
        // Container rules are the latest global rules of exactly this class, as containerRules
        // builds them.
        return containerRules(ChoiceConstraint.class, container, type);
    }

    @Override
    public Map<ChoiceConstraint, Set<Choice>> getChoicesAndConstraints(OptionSet optionSet, TypeIdentifier type,
            ChoiceRuleScope scope) throws WTException {
        // Template rules are gathered first and then filtered by type.
        return ofType(templateRules(optionSet, ChoiceConstraint.class, scope), type);
    }

    @Override
    public Map<ChoiceMapping, Set<Choice>> getChoicesAndMappings(WTContainerRef container, TypeIdentifier type)
            throws WTException {
        // Same as the constraint lookup, for mappings.
        return containerRules(ChoiceMapping.class, container, type);
    }

    @Override
    public Map<ChoiceEnable, Set<Choice>> getChoicesAndEnables(WTContainerRef container, TypeIdentifier type)
            throws WTException {
        return containerRules(ChoiceEnable.class, container, type);
    }

    @Override
    public Map<ChoiceMapping, Set<Choice>> getAllChoiceMappingsForTemplate(OptionSet optionSet, ChoiceRuleScope scope)
            throws WTException {
        return templateRules(optionSet, ChoiceMapping.class, scope);
    }

    @Override
    public Map<ChoiceEnable, Set<Choice>> getAllChoiceEnablesForTemplate(OptionSet optionSet, ChoiceRuleScope scope)
            throws WTException {
        return templateRules(optionSet, ChoiceEnable.class, scope);
    }

    @Override
    public Map<ChoiceConstraint, Set<Choice>> getCandidateChoiceConstraints(OptionSet optionSet) throws WTException {
        // Candidates are container rules the option set does not yet link at their latest
        // iteration.
        return candidateRules(optionSet, ChoiceConstraint.class);
    }

    @Override
    public Map<ChoiceMapping, Set<Choice>> getCandidateChoiceMappings(OptionSet optionSet) throws WTException {
        return candidateRules(optionSet, ChoiceMapping.class);
    }

    @Override
    public Map<ChoiceEnable, Set<Choice>> getCandidateChoiceEnables(OptionSet optionSet) throws WTException {
        return candidateRules(optionSet, ChoiceEnable.class);
    }

    @Override
    public Map<ChoiceRule, List<Object>> getChoiceRules(Choice choice, OptionSet optionSet) throws WTException {
        // For each rule class in turn, takes the option set's rules, or every latest rule when no
        // option set is given, and keeps those that touch the choice.
        Map<ChoiceRule, List<Object>> result = new LinkedHashMap<>();
        long choiceMaster = masterIdOf(choice);
        for (Class<? extends ChoiceRule> ruleClass : RULE_CLASSES) {
            Map<ChoiceRule, Set<Choice>> rules = new LinkedHashMap<>();
            if (optionSet != null) {
                rules.putAll(templateRules(optionSet, ruleClass, ChoiceRuleScope.ALL));
            } else {
                // With a null container and globalOnly false, local rules of every container are
                // included too.
                for (ChoiceRule rule : latestRules(ruleClass, null, false)) {
                    rules.put(rule, mappedChoices(rule, null));
                }
            }
            for (Map.Entry<ChoiceRule, Set<Choice>> entry : rules.entrySet()) {
                ChoiceRule rule = entry.getKey();
                Choice source = sourceChoice(rule);
                // A rule is kept when its source choice, or one of its mapped choices, has the
                // same master as the given choice.
                if (!(source != null && masterIdOf(source) == choiceMaster) && !containsMaster(entry.getValue(), choiceMaster)) {
                    continue;
                }
                // The value holds the rule's choices, then, for a local rule only, its option set:
                // the given one, or the one getOptionSet finds, which can be null.
                List<Object> value = new ArrayList<>();
                value.add(entry.getValue());
                if (rule.isLocal()) {
                    value.add(optionSet != null ? optionSet : getOptionSet(rule));
                }
                result.put(rule, value);
            }
        }
        return result;
    }

    @Override
    public RuleInfoBeanContainer getChoiceRules(WTReference context, Class ruleClass, ChoiceRuleScope scope)
            throws WTException {
        // Delegates to GetRulesHelper with no filter.
        return GetRulesHelper.getChoiceRules(context, ruleClass, scope, (ATONavigationFilter) null);
    }

    @Override
    public void addChoiceRules(OptionSet optionSet, Map<String, String> statusByNumber, WTSet rules) throws WTException {
        // Rule links are changed on the working copy of the option set.
        OptionSet workingCopy = (OptionSet) CheckOutHelper.doCheckOut(optionSet);
        for (Iterator it = rules.persistableIterator(); it.hasNext();) {
            ChoiceRule rule = (ChoiceRule) it.next();
            // A missing status map, or a rule number absent from it, counts as an add.
            String status = statusByNumber == null ? null : statusByNumber.get(rule.getNumber());
            if (REMOVE.equals(status)) {
                // REMOVE deletes every link from the working copy to any iteration of the rule's
                // master.
                setRuleIteration(workingCopy, rule, null);
            } else if (status == null || ADD.equals(status) || "UPDATE".equals(status)) {
                // ADD, UPDATE or no status links exactly this iteration, replacing links to other
                // iterations of its master.
                setRuleIteration(workingCopy, rule, rule);
                WTSet ignoreLinks = new WTHashSet();
                for (Enumeration e = PersistenceHelper.manager.navigate(rule.getMaster(),
                        OptionSetIgnoreChoiceRuleLink.IGNORED_BY_OPTION_SET_ROLE, OptionSetIgnoreChoiceRuleLink.class,
                        false); e.hasMoreElements();) {
                    OptionSetIgnoreChoiceRuleLink link = (OptionSetIgnoreChoiceRuleLink) e.nextElement();
                    // Only ignore links pointing at this option set's master are deleted, so the
                    // rule stops being ignored here and stays ignored elsewhere.
                    if (link.getRoleBObjectRef().getKey().getId() == masterIdOf(optionSet)) {
                        ignoreLinks.add(link);
                    }
                }
                PersistenceHelper.manager.delete(ignoreLinks);
            } else {
                // Any other status throws and names the status and the rule number.
                throw new WTException("Unknown membership action " + status + " of rule " + rule.getNumber());
            }
        }
    }

    @Override
    public void revertChoiceRules(OptionSet optionSet, Map<ChoiceRule, ChoiceRule> rules, WTSet ruleRefs)
            throws WTException {
        OptionSet workingCopy = (OptionSet) CheckOutHelper.doCheckOut(optionSet);
        for (Map.Entry<ChoiceRule, ChoiceRule> entry : rules.entrySet()) {
            // A null ruleRefs reverts every entry, otherwise only keys it contains. Each key's
            // master is set to the value iteration, or unlinked when the value is null.
            if (ruleRefs == null || ruleRefs.contains(entry.getKey())) {
                setRuleIteration(workingCopy, entry.getKey(), entry.getValue());
            }
        }
    }

    // ================================================================ other

    @Override
    public Map<String, Baseline> getBaselineMapByName(Set<String> names) throws WTException {
        Map<String, Baseline> result = new HashMap<>();
        // An empty name set returns an empty map without a query.
        if (names.isEmpty()) {
            return result;
        }
        QuerySpec spec = new QuerySpec(Baseline.class);
        spec.appendWhere(new SearchCondition(new ClassAttribute(Baseline.class, "name"), SearchCondition.IN,
                new ArrayExpression(names.toArray())), new int[] { 0 });
        for (QueryResult rows = PersistenceHelper.manager.find(spec); rows.hasMoreElements();) {
            Baseline baseline = (Baseline) rows.nextElement();
            // Names are matched exactly. When two baselines share a name, the last row read wins.
            result.put(baseline.getName(), baseline);
        }
        return result;
    }

    @Override
    public void dispatchVetoableEvent(String eventType, Object target) throws WTException {
        // The event carries this service as its source and is dispatched as vetoable, so listeners
        // may reject it.
        getManagerService().dispatchVetoableEvent(new OptionServiceEvent(this, eventType, target));
    }

    @Override
    public ATORuleConfigSpec getActiveATORuleConfigSpec(WTContainerRef context, VariantLoadATORuleConfigSpecBean bean)
            throws WTException {
        ATORuleConfigSpec spec = ATORuleConfigSpec.newATORuleConfigSpec();
        // A start date gives a dated effectivity config spec from that time. Without one the spec
        // is set to latest active.
        if (bean.getEffectiveFrom() != null) {
            spec.setEffConfigSpec(EffConfigSpec.newEffConfigSpec(WTDatedEffectivity.class,
                    new Timestamp(bean.getEffectiveFrom().getTime())));
        } else {
            spec.setLatestActive(true);
        }
        return spec;
    }

    @Override
    public WTPartConfigSpec getActiveWtPartConfigSpec(WTContainerRef context,
            VariantLoadPartConfigSpecBean bean) throws WTException {
        // Only the LATEST config spec type is accepted. Any other type throws with the spec's
        // name.
        if (bean.getConfigSpecType() != VariantLoadPartConfigSpecBean.ConfigSpecType.LATEST) {
            throw new WTException("Part config spec " + bean.getConfigSpecName() + ": only latest config specs are available");
        }
        return WTPartConfigSpec.newWTPartConfigSpec(WTPartStandardConfigSpec.newWTPartStandardConfigSpec());
    }

    // ================================================================ rules, internal

    private static final List<Class<? extends ChoiceRule>> RULE_CLASSES = List.of(ChoiceMapping.class,
            ChoiceEnable.class, ChoiceConstraint.class);

    /** The latest global rules of exactly the class in the container, with their choices (of the type when given). */
    private <T extends ChoiceRule> Map<T, Set<Choice>> containerRules(Class<T> ruleClass, WTContainerRef container,
            TypeIdentifier type) throws WTException {
        // Each rule's choices are all its mapped latest choices, with no member filter. The type
        // filter is applied afterwards.
        Map<T, Set<Choice>> result = new LinkedHashMap<>();
        for (T rule : latestRules(ruleClass, container, true)) {
            result.put(rule, mappedChoices(rule, null));
        }
        return ofType(result, type);
    }

    /**
     * The rules of exactly the class that are the option set's in the scope: the local rules linked
     * to it; the global rules linked to it when it uses explicit membership, else the latest global
     * rules of its container that concern its choices and that it does not ignore. Linked rules
     * are given at the newest iteration linked.
     */
    private <T extends ChoiceRule> Map<T, Set<Choice>> templateRules(OptionSet optionSet, Class<T> ruleClass,
            ChoiceRuleScope scope) throws WTException {
        // Member ids restrict each rule's choices to the set's choices.
        Set<Long> members = memberIds(optionSet);
        boolean explicit = optionSet.isUseExplicitChoiceRuleMembership();
        Map<T, Set<Choice>> result = new LinkedHashMap<>();
        for (ChoiceRule rule : linkedRules(optionSet)) {
            // A rule is skipped when it is of the wrong class, when it is local and only global
            // rules are asked for, or when it is global and either only local rules are asked for
            // or the set lacks explicit membership. For example, with scope ALL and no explicit
            // membership, linked local rules stay, linked global ones are skipped, and container
            // globals are added below.
            if (rule.getClass() != ruleClass || (rule.isLocal() ? scope == ChoiceRuleScope.GLOBAL
                    : scope == ChoiceRuleScope.LOCAL || !explicit)) {
                continue;
            }
            result.put(ruleClass.cast(rule), mappedChoices(rule, members));
        }
        if (scope != ChoiceRuleScope.LOCAL && !explicit) {
            // Ignore links hold rule master ids, so ignoring a rule covers all its iterations.
            Set<Long> ignored = ignoredMasterIds(optionSet);
            for (T rule : latestRules(ruleClass, optionSet.getContainerReference(), true)) {
                // Container rules are added only when not ignored and when they concern a member
                // choice.
                if (!ignored.contains(masterIdOf(rule)) && concerns(rule, members)) {
                    result.put(rule, mappedChoices(rule, members));
                }
            }
        }
        return result;
    }

    /** The latest global rules of the option set's container that concern its choices and whose latest iteration it does not have. */
    private <T extends ChoiceRule> Map<T, Set<Choice>> candidateRules(OptionSet optionSet, Class<T> ruleClass)
            throws WTException {
        Set<Long> members = memberIds(optionSet);
        // These are the ids of linked rule iterations. A latest rule is a candidate when the set
        // links a different iteration of it, or none.
        Set<Long> linked = new HashSet<>();
        for (ChoiceRule rule : linkedRules(optionSet)) {
            linked.add(idOf(rule));
        }
        Map<T, Set<Choice>> result = new LinkedHashMap<>();
        for (T rule : latestRules(ruleClass, optionSet.getContainerReference(), true)) {
            if (!linked.contains(idOf(rule)) && concerns(rule, members)) {
                result.put(rule, mappedChoices(rule, members));
            }
        }
        return result;
    }

    /** Whether the rule acts on the option set's choices: its source choice is one, or (without a source) one of its choices. */
    private static boolean concerns(ChoiceRule rule, Set<Long> members) throws WTException {
        // Mappings and enables concern the set only through their source choice, and give false
        // without one. Other rules, such as constraints, concern it when any mapped choice is a
        // member.
        Choice source = sourceChoice(rule);
        if (source != null || rule instanceof ChoiceMapping || rule instanceof ChoiceEnable) {
            return source != null && members.contains(masterIdOf(source));
        }
        return !mappedChoices(rule, members).isEmpty();
    }

    private static Choice sourceChoice(ChoiceRule rule) {
        if (rule instanceof ChoiceMapping) {
            return ((ChoiceMapping) rule).getSourceChoice();
        }
        return rule instanceof ChoiceEnable ? ((ChoiceEnable) rule).getSourceChoice() : null;
    }

    /** The latest checked-in rules of exactly the class, in the container when given, only global ones when asked. */
    private static <T extends ChoiceRule> List<T> latestRules(Class<T> ruleClass, WTContainerRef container,
            boolean globalOnly) throws WTException {
        QuerySpec spec = new QuerySpec();
        try {
            // Descendant queries are off, so a query for one rule class does not return
            // subclasses. This is what "exactly the class" means above.
            spec.setDescendantQuery(false);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        // Rows come back as arrays even for one class, hence the [0] below.
        int rule = spec.appendClassList(ruleClass, true);
        if (container != null) {
            spec.appendWhere(WTContainerHelper.getWhereContainerIs(container), new int[] { rule });
        }
        OptionQueryHelper.appendLatest(spec, new int[] { rule });
        if (globalOnly) {
            spec.appendAnd();
            // master>local reads the local flag from the rule master.
            spec.appendWhere(new SearchCondition(ruleClass, "master>local", SearchCondition.IS_FALSE), new int[] { rule });
        }
        List<T> result = new ArrayList<>();
        for (QueryResult rows = PersistenceHelper.manager.find(spec); rows.hasMoreElements();) {
            result.add(ruleClass.cast(((Persistable[]) rows.nextElement())[0]));
        }
        return result;
    }

    /**
     * The rules linked to the option set iteration (by rule iteration, or by master for an option
     * set that manages local rule changes independently), working copies left out, each master at
     * its newest iteration linked.
     */
    private static List<ChoiceRule> linkedRules(OptionSet optionSet) throws WTException {
        Map<Long, ChoiceRule> byMaster = new LinkedHashMap<>();
        // Navigating with true returns the rule iterations rather than the links.
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                OptionSetChoiceRuleLink.class, true); e.hasMoreElements();) {
            ChoiceRule rule = (ChoiceRule) e.nextElement();
            // Working copies are never chosen.
            if (WorkInProgressHelper.isWorkingCopy(rule)) {
                continue;
            }
            ChoiceRule known = byMaster.get(masterIdOf(rule));
            // Among several linked iterations of one master, the one with the higher object id is
            // kept as the newest. For example, with ids 40 and 55, the one with 55 stays.
            if (known == null || idOf(rule) > idOf(known)) {
                byMaster.put(masterIdOf(rule), rule);
            }
        }
        // Master links come second and overwrite: a master linked this way maps to the first
        // version allVersionsOf returns, even if an iteration link was found.
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet,
                OptionSetChoiceRuleMasterLink.CHOICE_RULE_MASTER_ROLE, OptionSetChoiceRuleMasterLink.class, true); e
                .hasMoreElements();) {
            ChoiceRuleMaster master = (ChoiceRuleMaster) e.nextElement();
            Enumeration versions = VersionControlHelper.service.allVersionsOf(master);
            if (versions.hasMoreElements()) {
                byMaster.put(idOf(master), (ChoiceRule) versions.nextElement());
            }
        }
        // The order follows the first appearance of each master.
        return new ArrayList<>(byMaster.values());
    }

    /** The links of the option set iteration to iterations of the rule master. */
    private static List<OptionSetChoiceRuleLink> ruleLinks(OptionSet optionSet, long ruleMaster) throws WTException {
        List<OptionSetChoiceRuleLink> result = new ArrayList<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                OptionSetChoiceRuleLink.class, false); e.hasMoreElements();) {
            OptionSetChoiceRuleLink link = (OptionSetChoiceRuleLink) e.nextElement();
            // Compared by master, so links to every iteration of the rule are returned.
            if (masterIdOf(link.getChoiceRule()) == ruleMaster) {
                result.add(link);
            }
        }
        return result;
    }

    /** Makes the iteration (none when null) the option set's iteration of the rule's master. */
    private static void setRuleIteration(OptionSet optionSet, ChoiceRule rule, ChoiceRule iteration) throws WTException {
        WTSet obsolete = new WTHashSet();
        boolean linked = false;
        // The link to the wanted iteration is kept and every other link of the master is deleted.
        // For example, links to iterations 1 and 2 with iteration 2 wanted delete the link to 1
        // and store nothing.
        for (OptionSetChoiceRuleLink link : ruleLinks(optionSet, masterIdOf(rule))) {
            if (iteration != null && idOf(link.getChoiceRule()) == idOf(iteration)) {
                linked = true;
            } else {
                obsolete.add(link);
            }
        }
        PersistenceHelper.manager.delete(obsolete);
        // A new link is stored only when no link to the wanted iteration existed.
        if (iteration != null && !linked) {
            PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(iteration, optionSet));
        }
    }

    /** The ids of the rule masters the option set's master ignores. */
    private static Set<Long> ignoredMasterIds(OptionSet optionSet) throws WTException {
        Set<Long> result = new HashSet<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet.getMaster(),
                OptionSetIgnoreChoiceRuleLink.IGNORED_CHOICE_RULE_ROLE, OptionSetIgnoreChoiceRuleLink.class, false); e
                .hasMoreElements();) {
            // Role A of the ignore link is the rule master.
            result.add(((OptionSetIgnoreChoiceRuleLink) e.nextElement()).getRoleAObjectRef().getKey().getId());
        }
        return result;
    }

    /** Keeps the rules with choices of the type (an option or a choice type, subtypes included); all when no type is given. */
    private static <T extends ChoiceRule> Map<T, Set<Choice>> ofType(Map<T, Set<Choice>> rules, TypeIdentifier type)
            throws WTException {
        if (type == null) {
            return rules;
        }
        Map<T, Set<Choice>> result = new LinkedHashMap<>();
        for (Map.Entry<T, Set<Choice>> entry : rules.entrySet()) {
            WTValuedMap options = OptionHelper.service.getOptionForChoices(new WTHashSet(entry.getValue()));
            for (Choice choice : entry.getValue()) {
                // For a choice type the choice itself is tested. For an option type its option is
                // tested, looked up once per rule.
                Persistable typed = type.isDescendedFrom(TypedUtility.getTypeIdentifier(Choice.class)) ? choice
                        : options.getPersistable(choice);
                // One matching choice is enough to keep the rule with all its choices. A choice
                // without an option is passed over.
                if (typed != null && TypedUtility.getTypeIdentifier(typed).isDescendedFrom(type)) {
                    result.put(entry.getKey(), entry.getValue());
                    break;
                }
            }
        }
        return result;
    }

    // ================================================================ choices, internal

    /** The latest choices mapped to the choice mappable, only those of the member masters when given. */
    private static Set<Choice> mappedChoices(ChoiceMappable mappable, Set<Long> members) throws WTException {
        Set<Choice> result = new LinkedHashSet<>();
        for (ChoiceMappableChoiceLink link : choiceLinks(mappable)) {
            ChoiceMaster master = link.getChoiceMaster();
            // A null member set keeps every mapped choice.
            if (members == null || members.contains(idOf(master))) {
                Choice choice = latestChoice(master);
                if (choice != null) {
                    result.add(choice);
                }
            }
        }
        return result;
    }

    private static List<ChoiceMappableChoiceLink> choiceLinks(ChoiceMappable mappable) throws WTException {
        List<ChoiceMappableChoiceLink> result = new ArrayList<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(mappable, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                ChoiceMappableChoiceLink.class, false); e.hasMoreElements();) {
            result.add((ChoiceMappableChoiceLink) e.nextElement());
        }
        return result;
    }

    /** The ids of the choice masters that are members of the option set iteration. */
    private static Set<Long> memberIds(OptionSet optionSet) throws WTException {
        Set<Long> result = new HashSet<>();
        for (Enumeration e = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, false); e.hasMoreElements();) {
            // Role B of the member link is the choice master, so its id is read from the reference
            // key.
            result.add(((OptionSetMemberLink) e.nextElement()).getRoleBObjectRef().getKey().getId());
        }
        return result;
    }

    private static boolean containsMaster(Collection<Choice> choices, long master) {
        for (Choice choice : choices) {
            if (masterIdOf(choice) == master) {
                return true;
            }
        }
        return false;
    }

    /** The latest checked-in iteration of the newest version of the master, null when it has none. */
    private static Choice latestChoice(Mastered master) throws WTException {
        Enumeration versions = VersionControlHelper.service.allVersionsOf(master);
        // The first element allVersionsOf returns is taken. A master with no versions gives null.
        return versions.hasMoreElements() ? (Choice) versions.nextElement() : null;
    }

    private static boolean isLatestCheckedIn(Iterated iterated) {
        // An iteration that is not Workable counts as checked in whenever it is the latest.
        return iterated.isLatestIteration()
                && !(iterated instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable) iterated));
    }

    private static WTContainerRef containerRef(WTReference context) {
        // A reference that is not a container reference is rebuilt as one from its key.
        return context instanceof WTContainerRef ? (WTContainerRef) context
                : WTContainerRef.newWTContainerRef((ObjectIdentifier) context.getKey());
    }

    private static long[] typeBranchIds(TypeIdentifier type, boolean searchSubTypes) throws WTException {
        // Branch ids are collected because the query compares
        // typeDefinitionReference.key.branchId.
        TypeIdentifier[] types = searchSubTypes ? TypedUtility.getSubtypes(type, true, false, Locale.getDefault())
                : new TypeIdentifier[] { type };
        long[] ids = new long[types.length];
        for (int i = 0; i < types.length; i++) {
            ids[i] = TypedUtility.getTypeDefinitionReference(types[i].getTypename()).getKey().getBranchId();
        }
        return ids;
    }

    private static long[] toArray(Set<Long> ids) {
        // Unboxes the ids into the primitive array the IN conditions take.
        long[] result = new long[ids.size()];
        int i = 0;
        for (long id : ids) {
            result[i++] = id;
        }
        return result;
    }

    /**
     * This is the persistable's own object id. masterIdOf reads the master's id from the
     * iteration's master reference.
     */
    private static long idOf(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getId();
    }

    private static long masterIdOf(Iterated iterated) {
        return iterated.getMasterReference().getKey().getId();
    }
}
