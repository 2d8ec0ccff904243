/*
 * Changes the session's effectivity date from a request value in yyyy-MM-dd form, converting it to
 * a Timestamp before calling the session.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ChoiceComponentActionType("choicecomp.effectivitychange")
public class EffectivityChangeAction implements ChoiceComponentAction {
	
	private String dateStr;
	
	
	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception{
		this.dateStr = commandBean.getTextParameter("effectiveDate");		
	}

	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale) throws Exception {
		Timestamp d = null;
		// A missing or blank value sends null to effectivity instead of a date.
		if(this.dateStr!=null && !this.dateStr.trim().isEmpty()){
			// Parsed in the JVM default time zone, so the Timestamp marks midnight there; text
			// that does not match throws ParseException out of doAction.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date paramDate = sdf.parse(this.dateStr);
		    d = new Timestamp(paramDate.getTime());
		}
		return engineSession.effectivity(d);
	}

	@Override
	public String getName() {
		return "choicecomp.effectivitychange";
	}

}
