/*
 * Contract for turning a RuleInfoBean into a RuleFact against an engine session. The builders
 * shown can return null, and the method may throw any exception.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;

public interface RuleBuilder {
    public RuleFact buildRule(RuleInfoBean ruleInfo, RulesEngineSession engineSession) throws Exception;
}
