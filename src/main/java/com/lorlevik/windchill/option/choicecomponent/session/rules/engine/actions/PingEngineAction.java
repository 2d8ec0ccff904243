/*
 * Polls the session until its initialization result exists, sleeping between polls. It returns
 * that result, or a localized timeout message after too many empty polls.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rulesEngineResource;

import java.util.Locale;

import wt.util.WTMessage;

@ChoiceComponentActionType("choicecomp.pingengine")
public class PingEngineAction implements ChoiceComponentAction {

	private final int MAX_ATTEMPTS = 30;
	private static final int DEFAULT_SLEEP_TIME = 2000;
	private int sleeptime=DEFAULT_SLEEP_TIME;

	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception{
		String sleepfor = (String) commandBean.getTextParameter("sleepfor");
		// The requested delay is clamped to 0..2000 ms, e.g. 5000 becomes 2000 and -10 becomes 0;
		// non-numeric text throws NumberFormatException.
		this.sleeptime = sleepfor==null ? DEFAULT_SLEEP_TIME : Math.max(0, Math.min(Integer.parseInt(sleepfor), DEFAULT_SLEEP_TIME));		
	}

	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale) throws Exception {
		RulesEngineResult res=null;
		boolean iterationSuccessful = false;
		int attempts=0;
		while(!iterationSuccessful){
			res = engineSession.getSessionInitializationResult();
			if(res==null){
				// Post-increment compares the count before adding, so the 31st null poll returns
				// the timeout after 30 sleeps, about 60 s at the default delay.
				if(attempts++>=MAX_ATTEMPTS){
					String errorMsg = WTMessage.getLocalizedMessage(rulesEngineResource.class.getName(), "MAX_ATTEMPTS_MSG", null, locale);
					res = new RulesEngineResult(errorMsg);
					return res;
				}
			}else{
				iterationSuccessful = true;
				// A failed initialization is returned at once; a successful one also ends the loop
				// because the flag is set.
				if(res.getResultStatus() == RulesEngineResult.RulesEngineResultStatus.FAILURE){
					return res;
				}
			}
			if(!iterationSuccessful){
				Thread.sleep(this.sleeptime);
			}
		}
		return res;
	}
	
	@Override
	public String getName() {
		return "choicecomp.pingengine";
	}

}
