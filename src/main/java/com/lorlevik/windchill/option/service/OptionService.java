package com.lorlevik.windchill.option.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.windchill.option.bean.OptionSetDataBean;
import com.lorlevik.windchill.option.bean.RuleInfoBeanContainer;
import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTList;
import wt.fc.collections.WTSet;
import wt.fc.collections.WTValuedMap;
import wt.filter.NavigationCriteria;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.State;
import wt.option.ChoiceMappable;
import wt.option.OptionSetAssignable;
import wt.org.WTPrincipal;
import wt.part.WTPart;
import wt.part.WTPartConfigSpec;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.baseline.Baseline;

/**
 * The options service: option sets, options and choices, the choice rules of containers and
 * option sets, and the option sets registered on option set assignables.
 */
public interface OptionService {

    // ---------------------------------------------------------------- option sets on assignables

    /**
     * The option set for the context object: the one registered on it (or on its master), else the
     * one registered on the root; the user's override of the registered master wins. The result
     * has no option set when none is registered or none qualifies.
     */
    OptionSetDelegateResult getAssignedOptionSet(WTReference context, WTReference root) throws WTException;

    /** Registers the option set's master on the assignable, replacing its registration; for iterations in the state when one is given. */
    void registerOptionSet(OptionSetAssignable assignable, OptionSet optionSet, State state) throws WTException;

    /** Removes the registration of the assignable. */
    void removeRegisteredOptionSet(OptionSetAssignable assignable) throws WTException;

    /** Makes the option set the current user's choice wherever its master is registered. */
    void overrideOptionSet(OptionSet optionSet) throws WTException;

    /** Removes the principal's override of the option set master. */
    void removeOverriddenOptionset(ObjectReference optionSetMaster, WTPrincipal principal) throws WTException;

    /** Whether the option set is the current user's override of its master. */
    boolean isOverriddenOptionSet(OptionSet optionSet) throws WTException;

    // ---------------------------------------------------------------- option sets

    /** The latest option sets of the container. */
    QueryResult listOptionSets(WTContainerRef container) throws WTException;

    /** The latest option set of the container with the name, null when there is none. */
    OptionSet findOptionSet(String name, WTContainerRef container) throws WTException;

    /** The latest iteration of each version of the option set master, newest version first. */
    OptionSet[] getLatestIterationOptionSets(OptionSetMaster master) throws WTException;

    /** The latest option sets that have the choice as a member, by name. */
    List<OptionSet> getOptionSetFromChoice(Choice choice) throws WTException;

    /** The latest option set a local rule belongs to, null when none is found. */
    OptionSet getOptionSet(ChoiceRule rule) throws WTException;

    /** Moves the option sets (all their iterations) to the container. */
    void moveOptionSet(Set<WTReference> optionSets, WTContainer container) throws WTException;

    /** Whether the rule came into the option set by a merge. */
    boolean isMergedChoiceRule(OptionSet optionSet, ChoiceRule rule) throws WTException;

    /**
     * The option set assigned to the part and to each part in its structure (the used masters'
     * iterations the criteria's first config spec selects, else the latest), keyed by part; parts
     * without one are left out.
     */
    Map<WTPart, OptionSet> collectOptionSetsForMerge(WTPart part, NavigationCriteria criteria) throws WTException;

    /**
     * Brings the choices and rules of the sources that the target lacks into a new iteration of
     * the target, their links marked merged, and marks it merged; returns the new iteration.
     */
    OptionSet mergeOptionSet(OptionSet target, WTCollection sources) throws WTException;

    /** Takes the merged choices and rules out of a new iteration of the option set and clears its mark; returns it. */
    OptionSet undoMerge(OptionSet optionSet) throws WTException;

    /** Those of the choices that are in the option set by a merge. */
    WTArrayList getMergedChoices(OptionSet optionSet, WTCollection choices) throws WTException;

    // ---------------------------------------------------------------- options and choices

    /**
     * Rows {Choice, Option[, OptionSetMemberLink]}: the latest choices of the option (any when null)
     * in the context (an option set, with its member links; else a container, any when null),
     * of the type (an option or a choice type; with its subtypes when searchSubTypes), working
     * copies of choices left out when excludeWorkingCopies.
     */
    StatementSpec getChoicesSpec(WTReference option, WTReference context, TypeIdentifier type, boolean searchSubTypes,
            boolean excludeWorkingCopies) throws WTException;

    /** As above, built on the option spec (see OptionHelper.getLightweightChoiceOptionSpec) when one is given. */
    StatementSpec getChoicesSpec(WTReference option, WTReference context, TypeIdentifier type, boolean searchSubTypes,
            boolean excludeWorkingCopies, QuerySpec optionSpec) throws WTException;

    /** Rows {Choice, Option, OptionSetMemberLink} of the option set's choices. */
    QueryResult getChoices(OptionSet optionSet, TypeIdentifier type, boolean excludeWorkingCopies) throws WTException;

    /** Rows {ChoiceMaster, Choice, OptionSetMemberLink}: the latest checked-in choices of the option set. */
    QueryResult getChoicesFromOptionSet(OptionSet optionSet) throws WTException;

    /** The options and latest checked-in choices of the option set by name, with their object identifier strings. */
    OptionSetDataBean getOptionSetData(OptionSet optionSet) throws WTException;

    /** Whether the option set or container has choices. */
    boolean contextHasChoices(WTReference context) throws WTException;

    /** The types of the options that have choices in the option set or container. */
    Set<TypeIdentifier> getOptionTypesWithChoices(WTReference context) throws WTException;

    /** The latest option the choice is assigned to, null when none. */
    Option getOptionForChoice(Choice choice) throws WTException;

    /** The latest option of each choice. */
    WTValuedMap getOptionForChoices(WTCollection choices) throws WTException;

    /** The groups of the container, with the name and of the option type when given. */
    QueryResult getGroupsFromContainer(WTContainer container, String name, TypeIdentifier optionType) throws WTException;

    /** The description of the latest choice of each choice master id (ids without one left out). */
    Map<Long, String> getChoiceDescriptionMap(Set<Long> choiceMasterIds) throws WTException;

    /**
     * A reference to the master of each choice of the option set whose name (else number) is one
     * of the items, keyed by the item.
     */
    Map<String, WTReference> getChoiceMasters(Set<String> items, OptionSet optionSet, boolean nameFormat)
            throws WTException;

    /** The latest expression aliases whose expressions use the choice. */
    List<ExpressionAlias> getExpressionAliasFromChoice(Choice choice) throws WTException;

    // ---------------------------------------------------------------- choices of choice mappables

    /** Whether choices are mapped to the choice mappable. */
    boolean hasAssignedChoices(ChoiceMappable mappable) throws WTException;

    /**
     * The latest choices mapped to the choice mappable, members of the option set when one is
     * given: {included, excluded}.
     */
    WTList[] getAllChoices(ChoiceMappable mappable, OptionSet optionSet) throws WTException;

    /**
     * The latest objects (other than rules and filters) the choice is mapped to; with an option set,
     * those whose assigned option set is a version of it.
     */
    List<Persistable> getWhereAssignedForChoice(Choice choice, OptionSet optionSet) throws WTException;

    /** Maps the choices (included, and excluded when given) to the choice mappable, storing it when new. */
    ChoiceMappable storeChoiceMappableChoiceLinks(ChoiceMappable mappable, WTCollection included, WTCollection excluded)
            throws WTException;

    // ---------------------------------------------------------------- choice rules

    /** The latest global exclude rules of the container with their choices. */
    Map<ChoiceConstraint, Set<Choice>> getChoicesAndConstraints(WTContainerRef container, TypeIdentifier type)
            throws WTException;

    /** The exclude rules of the option set in the scope, with their choices in the option set. */
    Map<ChoiceConstraint, Set<Choice>> getChoicesAndConstraints(OptionSet optionSet, TypeIdentifier type,
            ChoiceRuleScope scope) throws WTException;

    /** The latest global include rules of the container with their target choices. */
    Map<ChoiceMapping, Set<Choice>> getChoicesAndMappings(WTContainerRef container, TypeIdentifier type) throws WTException;

    /** The latest global enable rules of the container with their target choices. */
    Map<ChoiceEnable, Set<Choice>> getChoicesAndEnables(WTContainerRef container, TypeIdentifier type) throws WTException;

    /** The include rules of the option set in the scope, with their target choices in the option set. */
    Map<ChoiceMapping, Set<Choice>> getAllChoiceMappingsForTemplate(OptionSet optionSet, ChoiceRuleScope scope)
            throws WTException;

    /** The enable rules of the option set in the scope, with their target choices in the option set. */
    Map<ChoiceEnable, Set<Choice>> getAllChoiceEnablesForTemplate(OptionSet optionSet, ChoiceRuleScope scope)
            throws WTException;

    /**
     * The latest global exclude rules of the option set's container that concern its choices and
     * whose latest iteration is not a rule of the option set, ignored ones included.
     */
    Map<ChoiceConstraint, Set<Choice>> getCandidateChoiceConstraints(OptionSet optionSet) throws WTException;

    /** As getCandidateChoiceConstraints, for include rules. */
    Map<ChoiceMapping, Set<Choice>> getCandidateChoiceMappings(OptionSet optionSet) throws WTException;

    /** As getCandidateChoiceConstraints, for enable rules. */
    Map<ChoiceEnable, Set<Choice>> getCandidateChoiceEnables(OptionSet optionSet) throws WTException;

    /**
     * The include, enable and exclude rules the choice is in (as source or mapped choice), each
     * with {its choices[, the option set of a local rule]}: those of the option set when one is
     * given, else all.
     */
    Map<ChoiceRule, List<Object>> getChoiceRules(Choice choice, OptionSet optionSet) throws WTException;

    /** The rules of the context (an option set, a container or a choice) in the scope, of exactly the class (any when null), at their latest iterations. */
    RuleInfoBeanContainer getChoiceRules(WTReference context, Class ruleClass, ChoiceRuleScope scope) throws WTException;

    /**
     * Applies the membership actions of the rules (by rule number: ADD, UPDATE, REMOVE; ADD when
     * none) to the working copy of the option set, checking it out when needed: ADD and UPDATE make
     * the rule iteration the option set's one (and stop ignoring it), REMOVE takes the rule out.
     */
    void addChoiceRules(OptionSet optionSet, Map<String, String> statusByNumber, WTSet rules) throws WTException;

    /** Makes the earlier iteration of each rule the option set's one again, in its working copy. */
    void revertChoiceRules(OptionSet optionSet, Map<ChoiceRule, ChoiceRule> rules, WTSet ruleRefs) throws WTException;

    // ---------------------------------------------------------------- other

    /** The baselines with the names, by name. */
    Map<String, Baseline> getBaselineMapByName(Set<String> names) throws WTException;

    /** Announces the event (ASSIGN_OPTIONSET, MERGE_OPTIONSET, ...) on the target; a listener may veto it. */
    void dispatchVetoableEvent(String eventType, Object target) throws WTException;

    /**
     * The option filter config spec a variant spec loader row describes: effective at its date when
     * it has one, else the latest rule iterations.
     */
    ATORuleConfigSpec getActiveATORuleConfigSpec(WTContainerRef context,
            VariantLoadATORuleConfigSpecBean bean) throws WTException;

    /**
     * The part config spec a variant spec loader row describes: the latest part iterations (the
     * standard config spec); a baseline or effectivity spec is refused, this host having none.
     */
    WTPartConfigSpec getActiveWtPartConfigSpec(WTContainerRef context,
            VariantLoadPartConfigSpecBean bean) throws WTException;
}
