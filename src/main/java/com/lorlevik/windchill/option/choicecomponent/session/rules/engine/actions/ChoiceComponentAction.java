/*
 * Contract for a choice-component command: processParameters reads request values into the
 * instance, then doAction applies them to a rules-engine session and returns the session's result.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;

import java.util.Locale;

public interface ChoiceComponentAction {
	
	public void processParameters(NmCommandBean commandBean) throws Exception;
	
	public RulesEngineResult doAction(RulesEngineSession session, Locale locale) throws Exception;

	public String getName();
	
}
