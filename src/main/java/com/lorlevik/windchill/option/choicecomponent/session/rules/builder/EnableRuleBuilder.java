/*
 * Builds an enable rule as a ChoiceRuleFact whose expression is the single label M1, bound to the
 * lead member's session choice. Its one action set is keyed by the lead member's group and
 * DISABLE_SIB. The set holds every choice of each result member's option, except the result
 * members themselves. No option branch map is passed, and a null argument yields null.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleMemberInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceRuleFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;
import com.lorlevik.windchill.option.model.RuleMemberAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

@RuleBuilderType( "drools.com.ptc.windchill.option.model.ChoiceEnable" )
public class EnableRuleBuilder implements RuleBuilder {

    @Override
	public RuleFact buildRule( RuleInfoBean ruleInfo, RulesEngineSession engineSession ) throws Exception {
        RuleFact rule = null;
        if ( ruleInfo != null && engineSession != null ) {
        	String expressionAstString = "M1";
        	
        	Map<String, ChoiceFact> ruleMember = new HashMap<String, ChoiceFact>();
        	
			RuleMemberInfo choiceEnablerLead = ruleInfo.getExpression();
			
			ruleMember.put("M1", engineSession.getChoiceFact(choiceEnablerLead.getMemberIdString()));
			
			Map<String, Collection<ChoiceFact>> actionMembers = new HashMap<String, Collection<ChoiceFact>>();
			
			
			ChoiceFact followingMemberInfo;
			
			String optionId ;
			String key ;
			Collection<ChoiceFact> members ;
			
			// The action is fixed to DISABLE_SIB and the group comes from the lead member, so all
			// result members share one key and one set.
			RuleMemberAction memberAction = RuleMemberAction.DISABLE_SIB;
			String groupName = choiceEnablerLead.getRuleActionGroup();
			if (groupName == null || groupName.trim().isEmpty()) {
				groupName = memberAction.toString();
			}
			
			
			key = groupName + "$" + memberAction.toString();
			members = new TreeSet<ChoiceFact>();
			actionMembers.put(key, members);
				
			// Tracking option ids alone is enough here, because there is only one group.
			Collection<String> refershOptionId = new TreeSet<String>();
			
			// Example: result members a1 and a2 of option A {a1, a2, a3} give {a3}. a1 adds all
			// three and is then removed; a2 finds A already expanded and is removed.
			for (RuleMemberInfo followingRuleMember : ruleInfo.getResultAction()) {
				followingMemberInfo = engineSession.getChoiceFact(followingRuleMember.getMemberIdString());
				
				// A result member with no session choice is skipped, so its option is never
				// expanded.
				if(followingMemberInfo == null) {
					continue;
				}
				
				optionId = followingMemberInfo.getOptionId();
			
				// get all sibling for one option. if the option have more than one choice item.
				if (!refershOptionId.contains(optionId)) {
					refershOptionId.add(optionId);
					members.addAll(engineSession.getChoicesForOption(optionId));
				}
				// remove the current choice item from the list.
				members.remove(followingMemberInfo);
			}
            
            
            ChoiceRuleFact ruleFact = null;
            ruleFact = new ChoiceRuleFact(
            		ruleInfo.getNumber(),
                    expressionAstString,
                    ruleMember,
                    null,
                    ChoiceRuleBuilder.converActionMembersArray(actionMembers));

            rule = ruleFact;
        }
        return rule;
    }
}
