/*
 * Resets the session through its reset method and returns that result; the request carries no
 * parameters for it.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;

import java.util.Locale;

@ChoiceComponentActionType("choicecomp.reset")
public class ResetAction  implements ChoiceComponentAction {
	
	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception{
		//nothing to process
	}

	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale) throws Exception {
		// Any exception from reset propagates to the caller, unlike DisposeAction, which wraps
		// failures in a result.
		return engineSession.reset();
	}
	
	@Override
	public String getName() {
		return "choicecomp.reset";
	}
}
