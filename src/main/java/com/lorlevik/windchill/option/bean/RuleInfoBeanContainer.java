package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.rule.GetRulesHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.util.WTException;

/**
 * The rule iterations a query found ({@link GetRulesHelper#getChoiceRules}), with those the option
 * set ignores kept apart. Their beans are built on inflation, not when the container is made.
 */
public class RuleInfoBeanContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Rule reference to whether the option set ignores the rule, in query order. */
    private final Map<WTReference, Boolean> rules = new LinkedHashMap<WTReference, Boolean>();
    private final Map<WTReference, RuleInfoBean> beans = new HashMap<WTReference, RuleInfoBean>();

    public RuleInfoBeanContainer(Collection<? extends ChoiceRule> activeRules, Collection<? extends ChoiceRule> ignoredRules) {
        for (ChoiceRule rule : activeRules) {
            rules.put(ObjectReference.newObjectReference(rule), Boolean.FALSE);
        }
        for (ChoiceRule rule : ignoredRules) {
            rules.put(ObjectReference.newObjectReference(rule), Boolean.TRUE);
        }
    }

    /**
     * Builds the beans of the rules not inflated yet; with reinflate, builds those built before
     * again from the stored rules.
     */
    public void inflate(boolean reinflate) throws WTException {
        for (WTReference ref : rules.keySet()) {
            if (reinflate || !beans.containsKey(ref)) {
                beans.put(ref, GetRulesHelper.newRuleInfoBean((ChoiceRule) ref.getObject()));
            }
        }
    }

    /**
     * The beans built so far (with inflate, of all rules), in query order; the rules the option set
     * ignores only with includeIgnored.
     */
    public Collection<RuleInfoBean> getRuleBeans(boolean inflate, boolean includeIgnored) throws WTException {
        if (inflate) {
            inflate(false);
        }
        List<RuleInfoBean> result = new ArrayList<RuleInfoBean>(rules.size());
        for (Map.Entry<WTReference, Boolean> rule : rules.entrySet()) {
            RuleInfoBean bean = beans.get(rule.getKey());
            if (bean != null && (includeIgnored || !rule.getValue())) {
                result.add(bean);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        int ignored = 0;
        for (Boolean isIgnored : rules.values()) {
            ignored += isIgnored ? 1 : 0;
        }
        return "RuleInfoBeanContainer[" + (rules.size() - ignored) + " rules, " + ignored + " ignored, "
                + beans.size() + " inflated]";
    }
}
