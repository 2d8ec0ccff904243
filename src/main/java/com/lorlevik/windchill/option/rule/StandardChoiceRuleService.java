/*
 * Saves choice rules inside transactions and answers two read queries about them. The include,
 * enable and exclude saves all go through saveMappedRule: it stores the rule, links a new local
 * rule to its option set, then makes the rule's choice-master links match the given choices.
 * saveChoiceRule instead assigns the rule's expression and rebuilds its member action links. In
 * both, the transaction variable is set to null only after commit, so any exception before that
 * point rolls back every store and delete. The queries return the latest mapped choices of a
 * holder and a lightweight bean for a single rule.
 */
package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberActionLink;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.option.ComplexExpressionData;
import wt.pom.Transaction;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressState;

/** The standard {@link ChoiceRuleService}, registered with the service factory. */
public class StandardChoiceRuleService extends StandardManager implements ChoiceRuleService, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LogR.getLogger(StandardChoiceRuleService.class.getName());

    /**
     * Runs initialize() on the new instance before handing it out; a plain constructor call would
     * skip the StandardManager setup.
     */
    public static StandardChoiceRuleService newStandardChoiceRuleService() throws WTException {
        StandardChoiceRuleService instance = new StandardChoiceRuleService();
        instance.initialize();
        return instance;
    }

    @Override
    public ChoiceMapping saveIncludeRule(ChoiceMapping rule, OptionSet optionSet, WTCollection targetChoices) throws WTException {
        // The cast holds because saveMappedRule returns the saved form of the same rule that was
        // passed in.
        return (ChoiceMapping) saveMappedRule(rule, optionSet, targetChoices);
    }

    @Override
    public ChoiceEnable saveEnableRule(ChoiceEnable rule, OptionSet optionSet, WTCollection targetChoices) throws WTException {
        return (ChoiceEnable) saveMappedRule(rule, optionSet, targetChoices);
    }

    @Override
    public ChoiceRule saveExcludeRule(ChoiceConstraint rule, OptionSet optionSet, WTCollection choices) throws WTException {
        return saveMappedRule(rule, optionSet, choices);
    }

    /** Saves the rule and makes the choices (or their masters) the ones mapped to it. */
    private ChoiceRule saveMappedRule(ChoiceRule rule, OptionSet optionSet, WTCollection choices) throws WTException {
        Transaction trx = new Transaction();
        try {
            trx.start();
            rule = saveRule(rule, optionSet);
            // A LinkedHashSet keeps one id per master, so two iterations of the same choice yield
            // one link, and ids stay in the order they first appeared.
            Set<Long> masterIds = new LinkedHashSet<Long>();
            for (Iterator it = choices.persistableIterator(); it.hasNext();) {
                Persistable choice = (Persistable) it.next();
                // A Choice is replaced by its master; any other element is cast to ChoiceMaster,
                // so the collection may hold only choices and choice masters, or the cast throws
                // and the work rolls back.
                ChoiceMaster master = (ChoiceMaster) (choice instanceof Choice ? ((Choice) choice).getMaster() : choice);
                masterIds.add(PersistenceHelper.getObjectIdentifier(master).getId());
            }
            WTSet obsolete = new WTHashSet();
            QueryResult links = PersistenceHelper.manager.navigate(rule, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                    ChoiceMappableChoiceLink.class, false);
            while (links.hasMoreElements()) {
                ChoiceMappableChoiceLink link = (ChoiceMappableChoiceLink) links.nextElement();
                // remove() returns true for a master that is already linked, so that link is kept
                // and no second link is made for it. Example: wanted {A,B}, existing links {B,C}:
                // the C link is deleted, B is kept, and a link to A is created.
                if (!masterIds.remove(link.getRoleBObjectRef().getKey().getId())) {
                    obsolete.add(link);
                }
            }
            PersistenceHelper.manager.delete(obsolete);
            for (Long masterId : masterIds) {
                // Only the id was kept, so the master is read back by its identifier before a link
                // is stored.
                ChoiceMaster master = (ChoiceMaster) PersistenceHelper.manager
                        .refresh(ObjectIdentifier.newObjectIdentifier(ChoiceMaster.class, masterId));
                PersistenceHelper.manager.store(ChoiceMappableChoiceLink.newChoiceMappableChoiceLink(rule, master));
            }
            trx.commit();
            // Setting trx to null after commit stops the finally block from rolling back work that
            // is already committed.
            trx = null;
            return rule;
        } finally {
            if (trx != null) {
                trx.rollback();
            }
        }
    }

    @Override
    public ChoiceRule saveChoiceRule(ChoiceRule rule, OptionSet optionSet, ComplexExpressionData expressionData,
            List<RuleActionData> actionMembers) throws WTException {
        Transaction trx = new Transaction();
        try {
            trx.start();
            // Computed before assignLocalExpression, because that call persists the rule and
            // isPersistent would then be true.
            boolean isNew = !PersistenceHelper.isPersistent(rule);
            // sets the expression in its stored form, saves the rule and replaces its member links
            rule = (ChoiceRule) ExpressionHelper.service.assignLocalExpression(rule, expressionData, optionSet,
                    rule.getContainerReference(), true);
            // Only a new rule gets an option-set link; a stored rule was linked when it was first
            // saved.
            if (isNew) {
                linkLocalRule(rule, optionSet);
            }
            // Every existing member action link is deleted and then rebuilt from actionMembers. An
            // empty list leaves the rule with no action links.
            WTSet obsolete = new WTHashSet();
            obsolete.addAll(ChoiceRuleQuery.<Persistable>toList(PersistenceHelper.manager.navigate(rule,
                    RuleMemberActionLink.RULE_MEMBER_ROLE, RuleMemberActionLink.class, false)));
            PersistenceHelper.manager.delete(obsolete);
            for (RuleActionData actionData : actionMembers) {
                for (RuleMember member : actionData.getMembers()) {
                    // One link per member per RuleActionData, so a member listed under two action
                    // groups gets two links.
                    RuleMemberActionLink link = RuleMemberActionLink.newRuleMemberActionLink(rule, member);
                    try {
                        link.setAction(actionData.getAction());
                        link.setRuleActionGroup(actionData.getRuleActionGroup());
                    } catch (WTPropertyVetoException e) {
                        // Wrapping the veto keeps trx non-null, so the finally block rolls back
                        // the expression and any links already stored.
                        throw new WTException(e);
                    }
                    PersistenceHelper.manager.store(link);
                }
            }
            trx.commit();
            trx = null;
            return rule;
        } finally {
            if (trx != null) {
                trx.rollback();
            }
        }
    }

    /** Stores a new rule, or saves the changes of a stored iteration; a new local rule is linked to the option set. */
    private ChoiceRule saveRule(ChoiceRule rule, OptionSet optionSet) throws WTException {
        // isNew must be read before save, because after save the rule is persistent.
        boolean isNew = !PersistenceHelper.isPersistent(rule);
        rule = (ChoiceRule) PersistenceHelper.manager.save(rule);
        if (isNew) {
            linkLocalRule(rule, optionSet);
        }
        return rule;
    }

    /**
     * Makes a local rule a rule of the option set: of its master when the option set manages
     * local rule changes independently, else of its iteration.
     */
    private void linkLocalRule(ChoiceRule rule, OptionSet optionSet) throws WTException {
        // A global rule, or a null option set, gets no link.
        if (rule.isLocal() && optionSet != null) {
            // In independent mode the link goes to the rule's master rather than to this
            // iteration.
            if (optionSet.isManageLocalRuleChangesIndependently()) {
                PersistenceHelper.manager.store(OptionSetChoiceRuleMasterLink.newOptionSetChoiceRuleMasterLink(optionSet,
                        rule.getMaster()));
            } else {
                PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(rule, optionSet));
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Local rule " + rule.getNumber() + " of " + optionSet.getName());
            }
        }
    }

    @Override
    public QueryResult getChoicesForChoiceMappableChoiceLinkQR(ChoiceMappable choiceMappable, boolean excluded)
            throws WTException {
        QuerySpec qs = new QuerySpec();
        // With true for both class lists, each result row holds the choice and its link.
        int choiceIndex = qs.appendClassList(Choice.class, true);
        int linkIndex = qs.appendClassList(ChoiceMappableChoiceLink.class, true);
        // The holder is the link's role A; its id limits the links to this holder's mappings.
        qs.appendWhere(new SearchCondition(ChoiceMappableChoiceLink.class, "roleAObjectRef.key.id", "=",
                PersistenceHelper.getObjectIdentifier(choiceMappable).getId()), new int[] { linkIndex });
        qs.appendAnd();
        // The flag decides whether the included or the excluded mappings are returned.
        qs.appendWhere(new SearchCondition(ChoiceMappableChoiceLink.class, "exclude", excluded), new int[] { linkIndex });
        qs.appendAnd();
        // Joins the link's role B (a choice master) to each choice through the choice's master
        // reference.
        qs.appendWhere(new SearchCondition(ChoiceMappableChoiceLink.class, "roleBObjectRef.key.id", Choice.class,
                "masterReference.key.id"), new int[] { linkIndex, choiceIndex });
        qs.appendAnd();
        // Keeps latest iterations, and the next condition drops working copies, so a checked-out
        // choice appears as its checked-in iteration.
        qs.appendWhere(new SearchCondition(Choice.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                new int[] { choiceIndex });
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(Choice.class, "checkoutInfo.state", "<>", WorkInProgressState.WORKING),
                new int[] { choiceIndex });
        return PersistenceHelper.manager.find(qs);
    }

    @Override
    public ConditionalRuleBean getATORuleBean(ChoiceRule rule) throws WTException {
        ConfigQueryInfo query = ConfigQueryInfo.newConfigQueryInfo();
        // The query is limited to this one rule's id. ALL scope lets it be found whether it is
        // local or global, and the expression is not expanded.
        query.setConfigSpecManagedIds(new long[] { PersistenceHelper.getObjectIdentifier(rule).getId() });
        query.setScope(ChoiceRuleScope.ALL);
        query.setExpandExpression(false);
        Collection<ConditionalRuleBean> beans = LightweightConditionalRuleInflator.getConditionalRuleBeans(query);
        // Null when the inflator finds no bean, else the first bean returned.
        return beans.isEmpty() ? null : beans.iterator().next();
    }

    @Override
    public void dispatchVetoableEvent(String eventType, Persistable target) throws WTException {
        // Wraps the target in an event whose source is this service. Because the event is
        // vetoable, an exception from a listener reaches the caller.
        getManagerService().dispatchVetoableEvent(new ChoiceRuleServiceEvent(this, eventType, target));
    }
}
