/*
 * Builds an ExcludeRuleFact from the rule number and a sorted, duplicate-free set of session
 * choices for the rule's result members. Member ids with no session choice are left out, and no
 * expression is involved. A null argument yields null.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleMemberInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ExcludeRuleFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;

import java.util.Collection;
import java.util.TreeSet;

@RuleBuilderType( "drools.com.ptc.windchill.option.model.ChoiceConstraint" )
public class ExcludeRuleBuilder implements RuleBuilder {
    
    @Override
	public RuleFact buildRule( RuleInfoBean ruleInfo, RulesEngineSession engineSession) throws Exception {
        RuleFact rule = null;
        if (ruleInfo != null && engineSession != null) {
            Collection<ChoiceFact> members = new TreeSet<ChoiceFact>();
            
            for (RuleMemberInfo m : ruleInfo.getResultAction()) {
                String memberId = m.getMemberIdString();
                // The session is queried twice per member, once to test the choice and once to add
                // it.
                if (engineSession.getChoiceFact(memberId) != null) {
                    members.add(engineSession.getChoiceFact(memberId));
                }
            }
            
            
            rule = new ExcludeRuleFact(ruleInfo.getNumber(), members);
        }
        return rule;
    }
}
