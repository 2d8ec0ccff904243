/*
 * Sets, validates and queries option expressions: independent expressions assigned to an object,
 * local expressions, aliases and basic choice mappings. Each write builds an ExpressionMembers set
 * from the option set and/or container, removes any alias that would lead back to the alias being
 * edited, rewrites basic members to choice ids and parses the texts. A failed parse throws one
 * WTException listing every sub-expression error. A save stores complex texts in member-id form,
 * saves the object, then replaces its ExpressionMemberLinks with one per named master other than
 * options. The alias queries walk those links back to the latest iterations.
 */
package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.alias.GetAliasHelper;
import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.AssignmentType;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.IndependentAssignedExpressionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ConditionalRuleHelper;
import com.lorlevik.wpcfg.logic.ComplexExpressionParseStatus;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionParser;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTValuedHashMap;
import wt.fc.collections.WTValuedMap;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.BasicExpressionData;
import wt.option.ChoiceMappable;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionData;
import wt.option.ExpressionMemberLink;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.part.WTPartUsageLink;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.Mastered;
import wt.vc.config.LatestConfigSpec;

/**
 * The expression service. Text is parsed over the members the option set (or container) offers
 * and stored with the members' ids; every expressionable is linked (ExpressionMemberLink) to the
 * masters of the choices and aliases its expression names, which is how the users of an alias are
 * found.
 */
public class StandardExpressionService extends StandardManager implements ExpressionService, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Bundle class name passed to WTException in invalid, so the INVALID_EXPRESSION text is
     * localized.
     */
    private static final String RESOURCE = expressionResource.class.getName();
    private static final Logger logger = LogR.getLogger(StandardExpressionService.class.getName());
    /** Prints a tree as it is stored: members by id. */
    private static final ExpressionPrintContext STORED = new ExpressionPrintContext(ExpressionPrintContext.MEMBER_ID, false);

    /**
     * Creates the service and calls the StandardManager initialize() before handing it out.
     */
    public static StandardExpressionService newStandardExpressionService() throws WTException {
        StandardExpressionService instance = new StandardExpressionService();
        instance.initialize();
        return instance;
    }

    @Override
    public IndependentAssignedExpression assignIndependentExpression(IndependentExpressionAssignable assignable,
            IndependentAssignedExpression expression, OptionSet optionSet, ExpressionData expressionData) throws WTException {
        // Takes the same path as saveIndependentExpression with the same arguments.
        return saveIndependentExpression(assignable, expression, optionSet, expressionData);
    }

    @Override
    public IndependentAssignedExpression saveIndependentExpression(IndependentExpressionAssignable assignable,
            IndependentAssignedExpression expression, OptionSet optionSet, ExpressionData expressionData) throws WTException {
        // Only a new expression with no container takes the assignable's container, and only when
        // the assignable is WTContained; a persistent expression keeps its own.
        if (!PersistenceHelper.isPersistent(expression) && expression.getContainerReference() == null
                && assignable instanceof WTContained) {
            expression.setContainerReference(((WTContained) assignable).getContainerReference());
        }
        // With an option set the members and name format come from its container; without one they
        // come from the expression's container, which may have been set just above.
        WTContainerRef containerRef = optionSet != null ? optionSet.getContainerReference() : expression.getContainerReference();
        expression = (IndependentAssignedExpression) setExpression(expression, expressionData,
                members(optionSet, containerRef), true);
        // A null assignable leaves the expression saved but assigned to nothing.
        if (assignable != null) {
            assign(assignable, (IndependentAssignedExpressionMaster) expression.getMaster());
        }
        return expression;
    }

    @Override
    public Expressionable assignLocalExpression(Expressionable expressionable, ComplexExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef) throws WTException {
        // Persist defaults to true, so the expression is saved and its member links are rebuilt.
        return assignLocalExpression(expressionable, expressionData, optionSet, containerRef, true);
    }

    @Override
    public Expressionable assignLocalExpression(Expressionable expressionable, ComplexExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef, boolean persist) throws WTException {
        // When persist is false only setExpressionData runs: nothing is saved and no link is
        // touched.
        return setExpression(expressionable, expressionData, members(optionSet, containerRef), persist);
    }

    @Override
    public void assignBasicExpression(WTCollection choiceMappables, OptionSet optionSet, BasicExpressionData expressionData)
            throws WTException {
        // A null container makes members() read the name format from the option set's container.
        ExpressionMembers members = members(optionSet, null);
        // The whole data is parsed before any link is deleted, so an invalid expression leaves
        // every existing mapping in place.
        ComplexExpressionParseStatus status = ExpressionParser.parse(ExpressionHelper.texts(byId(expressionData, members)),
                members);
        if (!status.isValid()) {
            throw invalid(status);
        }
        for (Iterator<?> it = choiceMappables.persistableIterator(); it.hasNext();) {
            ChoiceMappable choiceMappable = (ChoiceMappable) it.next();
            // Each mappable's choice links are all deleted and then one is stored per member, so
            // the mapping is replaced rather than merged.
            deleteLinks(choiceMappable, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE, ChoiceMappableChoiceLink.class);
            for (BasicExpressionData.Member member : expressionData.getMembers()) {
                ChoiceMaster master = choiceMaster(member.getChoiceId());
                // When the choice id names no choice, the member's expression name is resolved
                // through the members and the master of that id is used.
                if (master == null) {
                    master = (ChoiceMaster) ExpressionMembers.master(members.resolve(member.getExpressionName()).getId());
                }
                ChoiceMappableChoiceLink link = ChoiceMappableChoiceLink.newChoiceMappableChoiceLink(choiceMappable, master);
                try {
                    // The exclude flag is kept per link; a property veto is rethrown as a
                    // WTException.
                    link.setExclude(member.isExclude());
                } catch (WTPropertyVetoException e) {
                    throw new WTException(e);
                }
                PersistenceHelper.manager.store(link);
            }
        }
    }

    @Override
    public ExpressionAlias saveExpressionAlias(ExpressionAlias alias, ComplexExpressionData expressionData,
            WTContainerRef containerRef) throws WTException {
        // Only a new alias without a container takes the given one.
        if (!PersistenceHelper.isPersistent(alias) && alias.getContainerReference() == null) {
            alias.setContainerReference(containerRef);
        }
        // An alias is parsed over the container's members alone, with no option set.
        return (ExpressionAlias) setExpression(alias, expressionData, members(null, containerRef), true);
    }

    @Override
    public ComplexExpressionParseStatus validateExpression(WTCollection objects, ExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef) throws WTException {
        // With throwError false the status is returned even when it is invalid.
        return validateExpression(objects, expressionData, optionSet, containerRef, false);
    }

    @Override
    public ComplexExpressionParseStatus validateExpression(WTCollection objects, ExpressionData expressionData,
            OptionSet optionSet, WTContainerRef containerRef, boolean throwError) throws WTException {
        ExpressionMembers members = members(optionSet, containerRef);
        // A null collection skips this. Each persisted alias in it removes itself and every alias
        // using it from the members, so a self-reference parses as an unknown member.
        if (objects != null) {
            for (Iterator<?> it = objects.persistableIterator(); it.hasNext();) {
                excludeUsers(it.next(), members);
            }
        }
        // Uses the same byId rewrite as a save, so validation and saving accept the same texts.
        ComplexExpressionParseStatus status = ExpressionParser.parse(ExpressionHelper.texts(byId(expressionData, members)),
                members);
        if (throwError && !status.isValid()) {
            throw invalid(status);
        }
        return status;
    }

    @Override
    public List<Choice> getChoices(IndependentAssignedExpression expression) throws WTException {
        List<Choice> choices = new ArrayList<Choice>();
        // Navigating the member role from the expression yields the masters it names. Only
        // ChoiceMasters are kept, each mapped to its latest iteration, and a master without one is
        // skipped.
        QueryResult masters = PersistenceHelper.manager.navigate(expression, "member", ExpressionMemberLink.class, true);
        while (masters.hasMoreElements()) {
            Object master = masters.nextElement();
            Persistable choice = master instanceof ChoiceMaster ? ExpressionMembers.latest((ChoiceMaster) master) : null;
            if (choice != null) {
                choices.add((Choice) choice);
            }
        }
        // Sorted by the Choice natural ordering.
        Collections.sort(choices);
        return choices;
    }

    @Override
    public IndependentExpressionAssignable getLatestAssignable(IndependentAssignedExpression expression) throws WTException {
        // Returns null for a null expression or one with no master.
        if (expression == null || expression.getMasterReference() == null) {
            return null;
        }
        // LatestConfigSpec keeps the latest iterations; when several assignables remain, the first
        // one is returned.
        QueryResult assignables = new LatestConfigSpec().process(PersistenceHelper.manager.navigate(expression.getMaster(),
                IndependentAssignedExpressionLink.ASSIGNABLE_ROLE, IndependentAssignedExpressionLink.class, true));
        return assignables.hasMoreElements() ? (IndependentExpressionAssignable) assignables.nextElement() : null;
    }

    @Override
    public WTValuedMap getLatestAssignable(WTCollection expressions) throws WTException {
        WTValuedMap assignables = new WTValuedHashMap();
        // An expression that is not an IndependentAssignedExpression, or has no latest assignable,
        // gets no entry in the map.
        for (Iterator<?> it = expressions.persistableIterator(); it.hasNext();) {
            Object expression = it.next();
            IndependentExpressionAssignable assignable = expression instanceof IndependentAssignedExpression
                    ? getLatestAssignable((IndependentAssignedExpression) expression) : null;
            if (assignable != null) {
                assignables.put(expression, assignable);
            }
        }
        return assignables;
    }

    @Override
    public List<ExpressionAlias> getAllExpressionAliases(WTContainerRef containerRef) throws WTException {
        return ExpressionMembers.latest(ExpressionAlias.class, containerRef);
    }

    @Override
    public List<Persistable> getAliasesUsingAlias(ExpressionAlias alias) throws WTException {
        List<Persistable> aliases = new ArrayList<Persistable>();
        // Users are the latest iterations linked to the alias master, so an older iteration that
        // named the alias is not counted.
        for (Persistable user : users(alias)) {
            if (user instanceof ExpressionAlias) {
                aliases.add(user);
            }
        }
        return aliases;
    }

    @Override
    public List<ChoiceRule> getChoiceRulesUsingAlias(ExpressionAlias alias) throws WTException {
        List<ChoiceRule> rules = new ArrayList<ChoiceRule>();
        for (Persistable user : users(alias)) {
            if (user instanceof ChoiceRule) {
                rules.add((ChoiceRule) user);
            }
        }
        return rules;
    }

    @Override
    public List<Persistable> getWhereAssignedForAlias(ExpressionAlias alias) throws WTException {
        // The LinkedHashSet keeps first-found order and lists an assignable reached through
        // several expressions only once.
        Set<Persistable> assigned = new LinkedHashSet<Persistable>();
        for (Persistable user : users(alias)) {
            // An independent expression is reported as its latest assignable. Aliases and choice
            // rules are left out because the two methods above report them. Any other user, such
            // as a holder of a local expression, is added as it is.
            if (user instanceof IndependentAssignedExpression) {
                IndependentExpressionAssignable assignable = getLatestAssignable((IndependentAssignedExpression) user);
                if (assignable != null) {
                    assigned.add(assignable);
                }
            } else if (!(user instanceof ExpressionAlias) && !(user instanceof ChoiceRule)) {
                assigned.add(user);
            }
        }
        return new ArrayList<Persistable>(assigned);
    }

    @Override
    public Collection<AliasInfoBean> getImplicitOptionSetMemberAliases(OptionSet optionSet, ATORuleConfigSpec configSpec)
            throws WTException {
        // The option set and config spec must be set before the helper runs, because it fills the
        // query's implicit alias beans from them.
        ConfigQueryInfo query = ConfigQueryInfo.newConfigQueryInfo();
        query.setOptionSet(optionSet);
        query.setConfigSpec(configSpec);
        GetAliasHelper.getImplicitlyIncludedExpressionAliases(query);
        List<AliasInfoBean> aliases = new ArrayList<AliasInfoBean>();
        for (AliasInfoBean bean : query.getImplicitAliasInfoBeans()) {
            // Each alias is reloaded from its id and returned in a new bean with its expression
            // info from ConditionalRuleHelper; the helper's own beans are not returned.
            ExpressionAlias alias = (ExpressionAlias) PersistenceHelper.manager.refresh(bean.getAliasId());
            aliases.add(new AliasInfoBean(alias, ConditionalRuleHelper.getExpressionInfo(alias, true, true)));
        }
        return aliases;
    }

    @Override
    public void dispatchVetoableEvent(String eventType, Object target) throws WTException {
        // The event has this service as its source; a veto comes back as a WTException.
        getManagerService().dispatchVetoableEvent(new ExpressionServiceEvent(this, eventType, target));
    }

    /**
     * Parses the expression over the members, sets it with the members' ids on the expressionable
     * and, to persist, saves it with links to the masters it names.
     */
    private Expressionable setExpression(Expressionable expressionable, ExpressionData expressionData,
            ExpressionMembers members, boolean persist) throws WTException {
        // Runs before the parse so that an alias cannot name itself or any alias that uses it,
        // directly or through others.
        excludeUsers(expressionable, members);
        ExpressionData text = byId(expressionData, members);
        ComplexExpressionParseStatus status = ExpressionParser.parse(ExpressionHelper.texts(text), members);
        if (!status.isValid()) {
            throw invalid(status);
        }
        // Basic data is stored as byId rewrote it.
        ExpressionData stored = text;
        // Each complex sub-expression is reprinted from its parsed tree in STORED form, looked up
        // by the member's id, keeping its description and order; names typed by the user therefore
        // become member ids.
        if (text instanceof ComplexExpressionData) {
            ComplexExpressionData complex = new ComplexExpressionData();
            for (ComplexExpressionData.Member member : ((ComplexExpressionData) text).getMembers()) {
                complex.appendOR(status.getExpressionMap().get(member.getId()).toString(STORED), member.getDescription());
            }
            stored = complex;
        }
        try {
            expressionable.setExpressionData(stored);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        // Not persisting ends here, so no links are written.
        if (!persist) {
            return expressionable;
        }
        // Saved first so the new links point at the persisted object; the returned object is used
        // from here on.
        expressionable = (Expressionable) PersistenceHelper.manager.save(expressionable);
        // Old member links are dropped so the links mirror only the new expression.
        deleteLinks(expressionable, "member", ExpressionMemberLink.class);
        // Ids are gathered from every sub-expression into a set, so a member named in several
        // sub-expressions gets a single link.
        Set<String> ids = new LinkedHashSet<String>();
        for (Expression expression : status.getExpressionMap().values()) {
            ids.addAll(ExpressionMembers.ids(expression));
        }
        for (String id : ids) {
            // Ids starting with the OPTION marker get no link; any other id whose master cannot be
            // found is skipped.
            Mastered master = id.charAt(0) == ExpressionMembers.OPTION ? null : ExpressionMembers.master(id);
            if (master != null) {
                PersistenceHelper.manager.store(ExpressionMemberLink.newExpressionMemberLink(expressionable, master));
            }
        }
        // The guard avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Expression of " + expressionable + ": " + stored);
        }
        return expressionable;
    }

    /**
     * A basic expression with each member written as the id of its choice, or by its own name when
     * its choice id names no choice; either parses only when it is one of the members.
     */
    private static ExpressionData byId(ExpressionData expressionData, ExpressionMembers members) {
        // Complex data passes through unchanged.
        if (!(expressionData instanceof BasicExpressionData)) {
            return expressionData;
        }
        Set<BasicExpressionData.Member> byId = new LinkedHashSet<BasicExpressionData.Member>();
        for (BasicExpressionData.Member member : ((BasicExpressionData) expressionData).getMembers()) {
            ChoiceMaster master = choiceMaster(member.getChoiceId());
            // For example, a member whose choice id names a Choice or ChoiceMaster becomes the
            // CHOICE id of that master. A member whose choice id is null or cannot be resolved
            // keeps its expression name, which then has to match a member to parse.
            String id = master == null ? null : ExpressionMembers.id(ExpressionMembers.CHOICE, master);
            byId.add(new BasicExpressionData.Member(id != null ? id : member.getExpressionName(), member.getOptionId(),
                    member.getChoiceId(), member.isExclude()));
        }
        return new BasicExpressionData(byId);
    }

    /**
     * The master of the choice the reference string names (a choice or its master), or null.
     */
    private static ChoiceMaster choiceMaster(String choiceId) {
        Object object;
        try {
            // A null id skips the lookup, and any failure while resolving counts as no choice.
            object = choiceId == null ? null : new ReferenceFactory().getReference(choiceId).getObject();
        } catch (WTException | RuntimeException e) {
            object = null;
        }
        // A Choice gives its master, a ChoiceMaster is returned as it is, and anything else gives
        // null.
        return object instanceof Choice ? (ChoiceMaster) ((Choice) object).getMaster()
                : object instanceof ChoiceMaster ? (ChoiceMaster) object : null;
    }

    private static ExpressionMembers members(OptionSet optionSet, WTContainerRef containerRef) throws WTException {
        // The name format comes from the given container, or otherwise from the option set's. For
        // example, members(optionSet, null) reads the option set's container, and members(null,
        // null) passes null.
        WTContainerRef formatRef = containerRef != null || optionSet == null ? containerRef : optionSet.getContainerReference();
        return ExpressionMembers.of(optionSet, containerRef, ExpressionPropertiesHelper.isNameFormat(formatRef));
    }

    /**
     * An alias may not be used in its own expression: it and every alias that uses it, directly or
     * through others, are made unknown.
     */
    private void excludeUsers(Object object, ExpressionMembers members) throws WTException {
        // A non-alias or an unsaved alias excludes nothing, since no member link can name it yet.
        if (!(object instanceof ExpressionAlias) || !PersistenceHelper.isPersistent(object)) {
            return;
        }
        // A depth-first walk over the aliases that use each alias. The excluded set stops cycles
        // and repeats, because an alias whose id is already present is not expanded again. For
        // example, with A used by B and B used by C, editing A excludes A, B and C.
        List<ExpressionAlias> pending = new ArrayList<ExpressionAlias>(Collections.singletonList((ExpressionAlias) object));
        Set<String> excluded = new LinkedHashSet<String>();
        while (!pending.isEmpty()) {
            ExpressionAlias alias = pending.remove(pending.size() - 1);
            if (excluded.add(ExpressionMembers.id(ExpressionMembers.ALIAS, alias.getMaster()))) {
                // getAliasesUsingAlias keeps only ExpressionAlias users, so the cast holds.
                for (Persistable user : getAliasesUsingAlias(alias)) {
                    pending.add((ExpressionAlias) user);
                }
            }
        }
        // Removed after the walk finishes, so members is changed only once the full set of
        // excluded ids is known.
        for (String id : excluded) {
            members.remove(id);
        }
    }

    /**
     * The latest iterations of the expressionables whose expression names the alias.
     */
    private static List<Persistable> users(ExpressionAlias alias) throws WTException {
        List<Persistable> users = new ArrayList<Persistable>();
        // Walks from the alias master to the expressionables linked to it, keeping their latest
        // iterations.
        QueryResult result = new LatestConfigSpec().process(PersistenceHelper.manager.navigate(alias.getMaster(),
                "expressionable", ExpressionMemberLink.class, true));
        while (result.hasMoreElements()) {
            users.add((Persistable) result.nextElement());
        }
        return users;
    }

    /**
     * Makes the independent expression (its master) the one assigned to the assignable.
     */
    private static void assign(IndependentExpressionAssignable assignable, IndependentAssignedExpressionMaster master)
            throws WTException {
        boolean linked = false;
        // Passing false returns the link objects themselves rather than the expressions at the
        // other end.
        QueryResult links = PersistenceHelper.manager.navigate(assignable,
                IndependentAssignedExpressionLink.EXPRESSION_MASTER_ROLE, IndependentAssignedExpressionLink.class, false);
        while (links.hasMoreElements()) {
            IndependentAssignedExpressionLink link = (IndependentAssignedExpressionLink) links.nextElement();
            // A link whose role B key equals this master's identifier is kept, and every link to
            // another master is deleted.
            if (PersistenceHelper.getObjectIdentifier(master).equals(link.getRoleBObjectRef().getKey())) {
                linked = true;
            } else {
                PersistenceHelper.manager.delete(link);
            }
        }
        // A new link is stored only when none to this master existed. For a WTPartUsageLink, the
        // master's assignment type is first set to MASTER_USAGE and saved.
        if (!linked) {
            if (assignable instanceof WTPartUsageLink) {
                // the expression of a usage is assigned to the usage of a master
                try {
                    master.setAssignmentType(AssignmentType.MASTER_USAGE);
                } catch (WTPropertyVetoException e) {
                    throw new WTException(e);
                }
                PersistenceHelper.manager.save(master);
            }
            PersistenceHelper.manager.store(
                    IndependentAssignedExpressionLink.newIndependentAssignedExpressionLink(assignable, master));
        }
    }

    private static void deleteLinks(Persistable object, String role, Class<? extends ObjectToObjectLink> linkClass)
            throws WTException {
        // Passing false yields the link objects, and each one is deleted; an object with no links
        // is left unchanged.
        QueryResult links = PersistenceHelper.manager.navigate(object, role, linkClass, false);
        while (links.hasMoreElements()) {
            PersistenceHelper.manager.delete((Persistable) links.nextElement());
        }
    }

    private static WTException invalid(ComplexExpressionParseStatus status) {
        StringBuilder errors = new StringBuilder();
        // Each error becomes "id: message", joined by "; ". For example, errors on EXP1 and EXP2
        // give "EXP1: m1; EXP2: m2".
        for (Map.Entry<String, String> error : status.getErrors().entrySet()) {
            errors.append(errors.length() > 0 ? "; " : "").append(error.getKey()).append(": ").append(error.getValue());
        }
        // The joined text fills {0} of the INVALID_EXPRESSION entry.
        return new WTException(RESOURCE, expressionResource.INVALID_EXPRESSION, new Object[] { errors.toString() });
    }
}
