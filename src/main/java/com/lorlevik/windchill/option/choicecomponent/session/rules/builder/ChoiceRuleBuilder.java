/*
 * Turns a rule's stored definition into a ChoiceRuleFact for the engine session. The first pass
 * walks each expression label and resolves its member id to a session choice. For negated or
 * numeric labels it also caches every choice of that label's option. Labels that don't resolve
 * instead pick up the session's missing choice and missing sibling entries. The second pass groups
 * resolved action members into sorted sets keyed by group and action. converActionMembersArray
 * turns those sets into arrays and is shared with the enable and include builders. A null argument
 * yields null.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleMemberInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceRuleFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.RuleMemberAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * A type specific rule builder for the standard out-of-the-box choice rules
 */
@RuleBuilderType( "drools.com.ptc.windchill.option.model.ChoiceRule" )
public class ChoiceRuleBuilder implements RuleBuilder {
    
    public RuleFact buildRule( RuleInfoBean ruleInfo, RulesEngineSession engineSession ) throws Exception {
        RuleFact rule = null;
        if ( ruleInfo != null && engineSession != null ) {
            String expressionAstString = ruleInfo.getExpressionString();
            Map<String, Collection<ChoiceFact>> missingChoiceSiblings = engineSession.getMissingChoiceSiblings();
            Map<String, ChoiceFact> missingChoices = engineSession.getMissingChoiceMap();
            Map<String, Collection<ChoiceFact>> missingExpressionBranchSiblings = new HashMap<String, Collection<ChoiceFact>>();
            Map<String, ChoiceFact> expressionBranchMembersMap = new HashMap<String, ChoiceFact>();
            Map<String, RuleMemberInfo> expressionMembers = ruleInfo.getExpressionMemberMap();
            Map<String, Collection<ChoiceFact>> optionBranchMembersMap = new HashMap<String, Collection<ChoiceFact>>();
            
            Map<String, ChoiceFact> ruleMissingChoices = new HashMap<String, ChoiceFact>();
            
            String memberIdString = null;
            ChoiceFact choice = null;
            Collection<ChoiceFact> choiceOptionset = null;
            
            // Labels come from the member map's keys, so each label is handled once. A label whose
            // member id has no session choice is still put into the branch map, with a null value.
            for (String currentLabel : expressionMembers.keySet()) {
                memberIdString = expressionMembers.get(currentLabel).getMemberIdString();
                
                choice = engineSession.getChoiceFact(memberIdString);
                
                expressionBranchMembersMap.put(currentLabel, choice);

                if (choice != null) {
                    // A label qualifies if "!" sits directly before it in the expression, or if
                    // the choice's option is numeric. Any negated group "!(" anywhere in the
                    // expression also qualifies every resolved label.
                    if (expressionAstString.contains("!" + currentLabel)
                    		|| expressionAstString.contains("!(")
                    		// for options of type numeric
                    		|| OptionDataType.NUMERIC.equals(choice.getOptiondataType())) {
                        String optionid = choice.getOptionId();
                        
                        // The map is keyed by option id, so labels that share an option fetch its
                        // choices from the session only once.
                        choiceOptionset = optionBranchMembersMap.get(optionid);
                        if (choiceOptionset == null) {
                            choiceOptionset = engineSession.getChoicesForOption(optionid);
                            optionBranchMembersMap.put(optionid, choiceOptionset);
                        }
                    }
                } else {
                    // Both missing lookups are keyed by label rather than by member id, and empty
                    // sibling collections are left out.
                    if (missingChoices != null) {
                        ChoiceFact missingChoice = missingChoices.get(currentLabel);
                        if ( missingChoice != null ) {
                            ruleMissingChoices.put(currentLabel, missingChoice);
                        }
                    }
                    if (missingChoiceSiblings != null) {
                        Collection<ChoiceFact> unavailableSiblings = missingChoiceSiblings.get(currentLabel);
                        if (unavailableSiblings != null && ! unavailableSiblings.isEmpty() ) {
                            missingExpressionBranchSiblings.put(currentLabel, unavailableSiblings);
                        }
                    }
                }
            }
            
            Map<String, Collection<ChoiceFact>> actionMembers = new HashMap<String, Collection<ChoiceFact>>();
            
            Collection<ChoiceFact> members;
            
            String key;
            
            // Records the option~group pairs whose choices were already added, so each option is
            // expanded at most once per group.
            Collection<String> refershOptionId = new TreeSet<String>();
            
            RuleMemberAction memberAction;
            
            String groupName;
            
            for (RuleMemberInfo resultAction : ruleInfo.getActionMembers()) {
                memberIdString = resultAction.getMemberIdString();
                choice = engineSession.getChoiceFact(memberIdString);
                if (choice != null) {
                    memberAction = resultAction.getAction();
                    
                    groupName = resultAction.getRuleActionGroup();
                    // A blank or absent group falls back to the action's toString, and that string
                    // then appears on both sides of "$". For example, group G1 with an action that
                    // prints as A gives the key G1$A.
                    if (groupName == null || groupName.trim().isEmpty()) {
                        groupName = memberAction.toString();
                    }
                    
                    key = groupName + "$" + memberAction.toString();
                    
                    members = actionMembers.get(key);
                    if (members == null) {
                        // A TreeSet keeps the members sorted and free of duplicates, so ChoiceFact
                        // must be comparable.
                        members = new TreeSet<ChoiceFact>();
                        actionMembers.put(key, members);
                    }
                    
                    // For DISABLE_SIB the set holds the member's siblings rather than the member
                    // itself. Say option O holds c1, c2 and c3, and c1 then c2 are listed in the
                    // same group. The first pass adds all three and removes c1; the second skips
                    // re-adding and removes c2, which leaves {c3}. The option~group check is what
                    // keeps c1 from coming back.
                    if (memberAction == RuleMemberAction.DISABLE_SIB) {
                        String optionid = choice.getOptionId();
                        
                        // Uses the same group name as the key, including the fallback computed above.
                        String groupoffiliate = optionid + "~" + groupName;
                        
                        if (!refershOptionId.contains(groupoffiliate)) {
                            refershOptionId.add(groupoffiliate);
                            members.addAll(engineSession.getChoicesForOption(optionid));
                        }
                        
                        members.remove(choice);
                    } else {
                        if (!members.contains(choice)) {
                            members.add(choice);
                        }
                    }
                }
            }
            ChoiceRuleFact ruleFact = new ChoiceRuleFact(
            		ruleInfo.getNumber(),
                    expressionAstString,
                    expressionBranchMembersMap,
                    optionBranchMembersMap,
                    converActionMembersArray(actionMembers));
            // Each missing map is set only when it is non-empty; otherwise the fact keeps its own
            // value.
            if (! missingExpressionBranchSiblings.isEmpty()) {
                ruleFact.setMissingSiblingMap(missingExpressionBranchSiblings);
            }
            if (! ruleMissingChoices.isEmpty()) {
                ruleFact.setMissingChoiceMap(ruleMissingChoices);
            }
            rule = ruleFact;
        }
        return rule;
    }
    
    /**
     * Copies each key's collection into an array in the collection's iteration order, which is
     * sorted for the TreeSets the builders pass in. Keys mapped to null are dropped.
     */
    public static Map<String, ChoiceFact[]> converActionMembersArray(Map<String, Collection<ChoiceFact>> actionMembers) {
        Map<String, ChoiceFact[]> actionMembersArray = new HashMap<String, ChoiceFact[]>();
        
        for (String key : actionMembers.keySet()) {
            Collection<ChoiceFact> members = actionMembers.get(key);
            if (members != null) {
                actionMembersArray.put(key, members.toArray(new ChoiceFact[members.size()]));
            }
            
        }
        return actionMembersArray;
        
    }
}
