/*
 * Asks the session to clear all choices, scoped by a type id string read from the request, and
 * returns the session's result.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;

import java.util.Locale;

@ChoiceComponentActionType("choicecomp.clearall")
public class ClearAllAction implements ChoiceComponentAction {

	/**
	 * Stays null when the request has no typeIdStr parameter; the null is still passed to
	 * clearAll.
	 */
	private String typeIdStr = null;
	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception {
		this.typeIdStr = commandBean.getTextParameter("typeIdStr");
	}

	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession,Locale locale) throws Exception {
		return engineSession.clearAll(typeIdStr);
	}

	@Override
	public String getName() {
		return "choicecomp.clearall";
	}

}
