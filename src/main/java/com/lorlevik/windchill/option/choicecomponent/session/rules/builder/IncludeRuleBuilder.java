/*
 * Builds an include rule as a ChoiceRuleFact whose expression is the single label M1, bound to the
 * lead member's session choice. Its one action set lists the result members' session choices under
 * the SELECT action. No option branch map is passed, and a null argument yields null.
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

@RuleBuilderType( "drools.com.ptc.windchill.option.model.ChoiceMapping.drools" )
public class IncludeRuleBuilder implements RuleBuilder {
    
    @Override
	public RuleFact buildRule( RuleInfoBean ruleInfo, RulesEngineSession engineSession ) throws Exception {
    	ChoiceRuleFact rule = null;
        if ( ruleInfo != null && engineSession != null ) {
        	String expressionAstString = "M1";
        	Map<String, ChoiceFact> expressionMembers = new HashMap<String, ChoiceFact>();
        	
        	RuleMemberInfo leadMember = ruleInfo.getExpression();
        	expressionMembers.put("M1", engineSession.getChoiceFact(leadMember.getMemberIdString()));
			
			Map<String, Collection<ChoiceFact>> actionMembers = new HashMap<String, Collection<ChoiceFact>>();
					
			// SELECT is fixed and the group comes from the lead member, so every result member
			// shares one key. With a blank group, the SELECT string appears on both sides of "$".
			RuleMemberAction memberAction = RuleMemberAction.SELECT;
			String groupName = leadMember.getRuleActionGroup();
			if (groupName == null || groupName.trim().isEmpty()) {
				groupName = memberAction.toString();
			}
			
			
			String key = groupName + "$" + memberAction.toString();
			Collection<ChoiceFact> members = new TreeSet<ChoiceFact>();
			actionMembers.put(key, members);
			
			
			// Result members with no session choice are dropped, and the TreeSet keeps the rest
			// sorted and without duplicates.
			for (RuleMemberInfo member : ruleInfo.getResultAction()) {
				ChoiceFact choice = engineSession.getChoiceFact(member.getMemberIdString());
				if (choice != null) {
					members.add(choice);
				}
			}
			
			rule = new ChoiceRuleFact(
					ruleInfo.getNumber(),
					expressionAstString,
					expressionMembers,
					null,
					ChoiceRuleBuilder.converActionMembersArray(actionMembers));
        }
        return rule;
    }
}
