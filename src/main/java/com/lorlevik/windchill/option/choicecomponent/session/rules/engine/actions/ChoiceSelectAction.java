/*
 * Applies one user check or uncheck of a choice. processParameters captures the choice id and flag
 * from the request, and doAction passes them to the session's userSelect. It returns that result
 * unchanged, logging it when trace or debug is on.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;

import java.util.Collection;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

@ChoiceComponentActionType("choicecomp.choiceselect")
public class ChoiceSelectAction implements ChoiceComponentAction {
	static private final Logger logger = LogR.getLogger(ChoiceSelectAction.class.getName());
	private String choiceId;
	/**
	 * False unless the request's selected value equals true ignoring case; a missing value also
	 * gives false.
	 */
	private boolean selected;
	
	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale) throws Exception {
		if(logger.isTraceEnabled()){
			logger.trace("choiceId="+this.choiceId+" selected="+this.selected);
		}
		RulesEngineResult res = engineSession.userSelect(this.choiceId, this.selected);		
		if(logger.isTraceEnabled()){
			logger.trace("result="+res.getResultStatus().name());
			String errorMsg = res.getErrorMessage();
			if(errorMsg!=null && !errorMsg.isEmpty()){
				logger.trace(errorMsg);
			}
		}
		// The per-choice loop runs only at debug level, listing every choice fact the selection
		// changed, so it costs nothing otherwise.
		if(logger.isDebugEnabled()){
			Collection<ChoiceFact> choices = res.getAffectedChoiceFacts();
			if(choices!=null){
				for(ChoiceFact choice : choices){
					logger.debug("choice fact unique name="+choice.getUniqueName());
					logger.debug("choice fact is enabled="+choice.isEnabled());
					logger.debug("choice fact is readonly="+choice.isReadonly());
					logger.debug("choice fact is checked status="+choice.getCheckedStatus().name());
				}
			}
		}
		return res;
	}

	@Override
	public String getName() {
		return "choicecomp.choiceselect";
	}
	
	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception{
		// choiceId stays null if the request omits it and is passed to userSelect as is.
		this.choiceId = (String) commandBean.getTextParameter("choiceId");
		this.selected = Boolean.parseBoolean((String) commandBean.getTextParameter("selected"));
	}
}
