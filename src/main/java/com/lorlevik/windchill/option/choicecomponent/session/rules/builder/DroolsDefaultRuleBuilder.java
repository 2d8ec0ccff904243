/*
 * Registered under the default builder type string, this builder's buildRule returns null for
 * every input, so it produces no rule fact.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;

@RuleBuilderType( "drools.defaultrulebuilder" )
public class DroolsDefaultRuleBuilder implements RuleBuilder {
    /**
     * No need to override the default rule builder, so return null
     */
    public RuleFact buildRule( RuleInfoBean ruleInfo, RulesEngineSession engineSession ) throws Exception {
        return null;
    }
}
