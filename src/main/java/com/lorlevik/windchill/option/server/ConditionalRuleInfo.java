/*
 * Display holder for a conditional choice rule, built either from a ConditionalRuleBean of query
 * results or from a persisted ChoiceRule. The bean constructor assembles an in-memory ChoiceRule
 * and ChoiceRuleMaster from the bean's fields and marks both persisted and verified. It then
 * stores the rule so inherited accessors work without another database read. The ChoiceRule
 * constructor instead queries for the matching bean by the rule's id. Expression, action members
 * and the definition string come from the bean and are null when none is held; equality and
 * ordering compare only the rule reference key.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.bean.RuleMemberActionBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.rule.ConditionalRuleHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import wt.admin.AdminDomainRef;
import wt.admin.AdministrativeDomain;
import wt.fc.ObjectIdentifier;
import wt.fc.PersistInfo;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.lifecycle.LifeCycleState;
import wt.locks.LockHelper;
import wt.ownership.Ownership;
import wt.series.MultilevelSeries;
import wt.series.Series;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.IterationIdentifier;
import wt.vc.IterationInfo;
import wt.vc.VersionControlHelper;
import wt.vc.VersionControlServerHelper;
import wt.vc.VersionInfo;
import wt.vc.wip.CheckoutInfo;

/**
 * Holds the data of a conditional ChoiceRule for display.
 *
 */
public class ConditionalRuleInfo extends ChoiceRuleInfo implements Comparable<ConditionalRuleInfo> {

    /**
     * Source of the expression and action members; stays null when the ChoiceRule constructor
     * finds no matching bean.
     */
    private ConditionalRuleBean ruleBean;

    public ConditionalRuleBean getRuleBean() {
        return ruleBean;
    }

    public void setRuleBean(final ConditionalRuleBean ruleBean) {
        this.ruleBean = ruleBean;
    }

    public ConditionalRuleInfo(final ConditionalRuleBean ruleBean) throws WTException {
    	// Passes false, so whether the rule is marked latest is left to setLatestIfNecessary.
    	this(ruleBean, false);
    }
    
    public ConditionalRuleInfo(final ConditionalRuleBean ruleBean, final boolean isLatest) throws WTException {
        // No rule object is held yet, so the base constructor stores the bean's number and
        // description as given.
        super((ObjectIdentifier) ruleBean.getRule().getKey(), ruleBean.getRuleNumber(), ruleBean.getRuleDescription());
        this.setChoiceRuleRef(ruleBean.getRule());
        this.setRuleBean(ruleBean);

        // The rule is filled from bean fields instead of being fetched, so it has only what the
        // bean carries.
        final ChoiceRule rule = ChoiceRule.newChoiceRule();

        // The persist info gets the bean's key and last-modified stamp and is marked persisted, so
        // the rule is treated as an existing stored object.
        final PersistInfo pi = PersistInfo.newPersistInfo((ObjectIdentifier) ruleBean.getRule().getKey());
        pi.setModifyStamp(ruleBean.getRuleLastModified());
        pi.makePersisted();
        rule.setPersistInfo(pi);

        try {
            // Initialize the master
            final ChoiceRuleMaster master = ChoiceRuleMaster.newChoiceRuleMaster();
			// The series name must be set here because the version series below is built from
			// rule.getMaster().getSeries().
			master.setNumber(ruleBean.getRuleNumber());
			master.setSeries(ruleBean.getSeriesName());
			master.setContainerReference(ruleBean.getContainer());
            // The master's identity comes from the bean's master key, so it matches the reference
            // the rule is given below.
            final PersistInfo mpi = PersistInfo.newPersistInfo((ObjectIdentifier) ruleBean.getRuleMaster().getKey());
            master.setPersistInfo(mpi);
            master.setLocal(ruleBean.isLocal());

            // Set the hasChange attributes before makePersisted
            rule.setHasHangingChange(ruleBean.hasHangingChange());
            rule.setHasPendingChange(ruleBean.hasPendingChange());
            rule.setHasResultingChange(ruleBean.hasResultingChange());
            rule.setHasVariance(ruleBean.hasVariance());

            // Now set it as persisted, and we'll verify it.
            mpi.makePersisted();

            // Putting the built master into the bean's master reference, which the rule takes as
            // its master reference, lets rule.getMaster() resolve to this in-memory master.
            PersistenceHelper.setVerified(master, true);
            ruleBean.getRuleMaster().setObject(master);

            PersistenceHelper.setVerified(rule, true);

            rule.setDescription(ruleBean.getRuleDescription());

            // Set the master reference
            rule.setMasterReference(ruleBean.getRuleMaster());

            // Set the Container Reference
            rule.setContainerReference(ruleBean.getContainer());

            // Set life cycle state
            final LifeCycleState state = LifeCycleState.newLifeCycleState();
            // The state object is attached before its value is set; both calls act on the same
            // instance, so the rule sees the bean's lifecycle state.
            rule.setState(state);
            state.setState(ruleBean.getLCState());

            // Set checkout info
            final CheckoutInfo checkoutInfo = CheckoutInfo.newCheckoutInfo();
            checkoutInfo.setState(ruleBean.getWorkInProgressState());
            rule.setCheckoutInfo(checkoutInfo);

            // Initialize the iteration
            rule.setIterationInfo(IterationInfo.newIterationInfo());
            // Builds the iteration identifier from a series named after IterationIdentifier and
            // holding the bean's iteration id.
            final IterationIdentifier iteration = IterationIdentifier.newIterationIdentifier(Series.newSeries(
                    IterationIdentifier.class.getName(), ruleBean.getIterationId()));
            VersionControlHelper.setIterationIdentifier(rule, iteration);

            // Set the branch identifier
            VersionControlServerHelper.setBranchIdentifier(rule, ruleBean.getBranchId());

            // Set the latest iteration flag
            if (isLatest) {
        		// With isLatest true the latest flag is forced; otherwise the helper decides it.
        		VersionControlServerHelper.setLatest(rule, true);
            } else {
        		VersionControlServerHelper.setLatestIfNecessary(rule);
            }
            
            final VersionInfo versionInfo;
            try {
                // setValueWithoutValidating puts the bean's version id into the series unchecked,
                // and each reflection exception from building the series is rethrown as
                // WTException.
                final MultilevelSeries vSeries = MultilevelSeries.newMultiLevelSeriesFromSeriesName(rule.getMaster().getSeries());
                vSeries.setValueWithoutValidating(ruleBean.getVersionId());
                versionInfo = VersionInfo.newVersionInfo(vSeries);
            } catch (final ClassNotFoundException e) {
                throw new WTException(e);
            } catch (final IllegalAccessException e) {
                throw new WTException(e);
            } catch (final InvocationTargetException e) {
                throw new WTException(e);
            } catch (final NoSuchMethodException e) {
                throw new WTException(e);
            }
            rule.setVersionInfo(versionInfo);

            // The administrative domain reference is rebuilt from the bean's domain id.
            rule.setDomainRef(AdminDomainRef.newAdminDomainRef(ObjectIdentifier.newObjectIdentifier(
                    AdministrativeDomain.class, ruleBean.getDomain())));

            rule.setOwnership(Ownership.newOwnership(ruleBean.getOwner()));

            // Assigns the bean's locker as the rule's lock holder.
            LockHelper.assignLock(rule, ruleBean.getLocker(), null);
        } catch (final WTPropertyVetoException e) {
            // A vetoed property set from any step above surfaces as WTException, and the rule is
            // then never stored.
            throw new WTException(e);
        }
        
        // The rule is stored only after it is fully filled, so isLocal, getVersionInfo and
        // getChoiceRuleOwner see all of its fields.
        this.setChoiceRule(rule);
    }

    /**
     * The base constructor copies number, description and reference from the rule; the bean is
     * then looked up to supply expression and action members.
     */
    public ConditionalRuleInfo(final ChoiceRule choiceRule) throws WTException {
        super(choiceRule);
        initializeChoiceRuleInfoBean(choiceRule);
    }

    public LogicalExpressionInfo getExpressionInfo() {
        // Returns null instead of failing when no bean is held.
        return (ruleBean == null) ? null : ruleBean.getExpressionInfo();
    }

    public Collection<RuleMemberActionBean> getRuleActionMembers() {
        return (ruleBean == null) ? null : ruleBean.getRuleActionMembers();
    }

    private void initializeChoiceRuleInfoBean(final ChoiceRule choiceRule) throws WTException {
        // The query is restricted to this one rule id across all scopes, and returns latest
        // iterations only when this rule is itself the latest iteration.
        final long[] ids = { PersistenceHelper.getObjectIdentifier(choiceRule).getId() };
        final ConfigQueryInfo configQueryInfo = ConfigQueryInfo.newConfigQueryInfo();
        configQueryInfo.setConfigSpecManagedIds(ids);
        configQueryInfo.setScope(ChoiceRuleScope.ALL);
        configQueryInfo.setOnlyReturnLatestIterations(choiceRule.isLatestIteration());
        configQueryInfo.setConfigSpecManagedIds(new long[] { PersistenceHelper.getObjectIdentifier(choiceRule).getId() });
        final Collection<ConditionalRuleBean> conditionalBeans = ConditionalRuleHelper.getConditionalRuleBeans(configQueryInfo);
        // Only the first bean returned is used; an empty result leaves ruleBean null.
        if (!conditionalBeans.isEmpty()) {
            final ConditionalRuleBean bean = conditionalBeans.iterator().next();
            setRuleBean(bean);
        }
    }

    @Override
    public boolean equals(final Object object) {
        // Equality depends only on the rule reference key, so two infos for the same rule are
        // equal even if their beans differ. Each side must have a reference set.
        boolean equals = object instanceof ConditionalRuleInfo;
        if (equals) {
            final ConditionalRuleInfo cri = (ConditionalRuleInfo) object;
            // check that the reference is the same
            equals = ((ObjectIdentifier) this.getChoiceRuleRef().getKey()).equals(cri.getChoiceRuleRef().getKey());
        }
        return equals;
    }

    @Override
    public int compareTo(final ConditionalRuleInfo o) {
        // Orders by the string form of the reference key, for example two infos whose keys give
        // the same string compare as 0.
        return this.getComparisonString().compareTo(o.getComparisonString());
    }

    private String getComparisonString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(((ObjectIdentifier) this.getChoiceRuleRef().getKey()).getStringValue());
        return builder.toString();
    }

    @Override
    public Persistable getChoiceRuleOwner() throws WTException {
        // A local rule is owned by its option set, which may be null if none was set; any other
        // rule is owned by its container.
        if (this.getChoiceRule().isLocal()) {
            return getOptionSet();
        }
        return this.getChoiceRule().getContainer();
    }

    @Override
    public String getChoiceRuleDefinition() throws WTException {
        final LogicalExpressionInfo expressionInfo = getExpressionInfo();
        // Without a bean or expression, no definition text is produced.
        if (expressionInfo == null) {
            return null;
        }
        // Fills a missing container reference on the bean's expression with this info's container
        // reference; this changes the bean's expression for later callers too.
        if (expressionInfo.getContainerRef() == null) {
            expressionInfo.setContainerRef(this.getContainerReference());
        }
        // The display string is rendered in the current session's locale.
        return ConditionalRuleHelper.getConditionalRuleDisplayString(expressionInfo, getRuleActionMembers(),
                SessionHelper.getLocale());
    }

}
