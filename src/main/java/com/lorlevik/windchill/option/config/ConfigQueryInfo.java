package com.lorlevik.windchill.option.config;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wt.vc.config.ConfigSpec;

/**
 * What a query for configured rules or aliases asks for: the class, the config specs that pick the
 * iterations, the ids of the objects asked about (else the option set in scope), and what to
 * return. By default the expressions and aliases are expanded, the scope is ALL and the latest
 * iterations are returned. The alias query leaves its answer here ({@link #getImplicitAliasInfoBeans()}).
 */
public class ConfigQueryInfo {

    private Class configClass;
    private ConfigSpec configSpec;
    private List<ATORuleConfigSpec> configSpecs;
    private boolean expandExpression = true;
    private boolean expandAlias = true;
    private long[] configSpecManagedIds;
    private ChoiceRuleScope scope = ChoiceRuleScope.ALL;
    private OptionSet optionSet;
    private boolean onlyCheckedIns;
    private boolean onlyReturnLatestIterations;
    private boolean returnAllLatestRevisions;
    private Collection<AliasInfoBean> implicitAliasInfoBeans = Collections.emptyList();

    public static ConfigQueryInfo newConfigQueryInfo() {
        return new ConfigQueryInfo();
    }

    /** The class of the objects asked for; null for the query's own default. */
    public Class getConfigClass() {
        return configClass;
    }

    public void setConfigClass(Class configClass) {
        this.configClass = configClass;
    }

    /** The config spec that picks the iterations; null for the latest ones. */
    public ConfigSpec getConfigSpec() {
        return configSpec;
    }

    public void setConfigSpec(ConfigSpec configSpec) {
        this.configSpec = configSpec;
    }

    /** Config specs that each pick iterations (the first one's pick wins per master); used when set. */
    public List<ATORuleConfigSpec> getConfigSpecs() {
        return configSpecs;
    }

    public void setConfigSpecs(List<ATORuleConfigSpec> configSpecs) {
        this.configSpecs = configSpecs;
    }

    /** Whether expressions are parsed into their members. */
    public boolean isExpandExpression() {
        return expandExpression;
    }

    public void setExpandExpression(boolean expandExpression) {
        this.expandExpression = expandExpression;
    }

    /** Whether aliases used in expressions are expanded into their own expressions. */
    public boolean isExpandAlias() {
        return expandAlias;
    }

    public void setExpandAlias(boolean expandAlias) {
        this.expandAlias = expandAlias;
    }

    /**
     * The ids of the iterations asked about; the config spec, when set, picks among all iterations
     * of their masters. Null to ask about the option set in scope.
     */
    public long[] getConfigSpecManagedIds() {
        return configSpecManagedIds;
    }

    public void setConfigSpecManagedIds(long[] configSpecManagedIds) {
        this.configSpecManagedIds = configSpecManagedIds;
    }

    public ChoiceRuleScope getScope() {
        return scope;
    }

    public void setScope(ChoiceRuleScope scope) {
        this.scope = scope;
    }

    public OptionSet getOptionSet() {
        return optionSet;
    }

    public void setOptionSet(OptionSet optionSet) {
        this.optionSet = optionSet;
    }

    /** Whether checked-out originals and working copies are left out. */
    public boolean isOnlyCheckedIns() {
        return onlyCheckedIns;
    }

    public void setOnlyCheckedIns(boolean onlyCheckedIns) {
        this.onlyCheckedIns = onlyCheckedIns;
    }

    /** Whether, without a config spec, only iterations that are the latest of their version are kept. */
    public boolean isOnlyReturnLatestIterations() {
        return onlyReturnLatestIterations;
    }

    public void setOnlyReturnLatestIterations(boolean onlyReturnLatestIterations) {
        this.onlyReturnLatestIterations = onlyReturnLatestIterations;
    }

    /** Whether, without config specs, the latest iteration of every version is returned, not only of the newest. */
    public boolean isReturnAllLatestRevisions() {
        return returnAllLatestRevisions;
    }

    public void setReturnAllLatestRevisions(boolean returnAllLatestRevisions) {
        this.returnAllLatestRevisions = returnAllLatestRevisions;
    }

    /** The aliases the option set includes implicitly, as the alias query found them. */
    public Collection<AliasInfoBean> getImplicitAliasInfoBeans() {
        return implicitAliasInfoBeans;
    }

    public void setImplicitAliasInfoBeans(Collection<AliasInfoBean> implicitAliasInfoBeans) {
        this.implicitAliasInfoBeans = implicitAliasInfoBeans;
    }
}
