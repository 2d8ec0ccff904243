/*
 * Ends a choice-component session by removing it from the shared session manager, keyed by the
 * session's id; it reads no request parameters.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.manager.StandardEngineSessionManager;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;

import java.util.Locale;

@ChoiceComponentActionType("choicecomp.dispose")
public class DisposeAction implements ChoiceComponentAction {

	@Override
	public String getName() {
		return "choicecomp.dispose";
	}

	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession,Locale locale) throws Exception {
		
			RulesEngineResult res=null;
			try {
				StandardEngineSessionManager.getEngineSessionManager().removeEngineSession(engineSession.getSessionId());				
				res = new RulesEngineResult(); // dummy successful response
				return res;
			}catch (Exception e) {
				res = new RulesEngineResult(e.getLocalizedMessage());
				return res;
			}
			
	}

	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception{
		// Nothing to process
	}

}
