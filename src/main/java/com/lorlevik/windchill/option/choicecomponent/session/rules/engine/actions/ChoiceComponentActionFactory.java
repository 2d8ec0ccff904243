/*
 * Resolves the request parameter choicecompaction to a class through a fixed lookup table filled
 * once when the class loads; callers get a Class to instantiate, not an action instance.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;

import java.util.HashMap;
import java.util.Map;

public class ChoiceComponentActionFactory {

	/**
	 * Keys match the getName values of the shown action classes, and the table is only read after
	 * static initialization.
	 */
	private static final Map<String,Class> actions = new HashMap<>();

	static {
		actions.put("choicecomp.dispose", DisposeAction.class);
		actions.put("choicecomp.choiceselect",ChoiceSelectAction.class);
		actions.put("choicecomp.init",RulesEngineSession.class);  
		actions.put("choicecomp.effectivitychange", EffectivityChangeAction.class);
		actions.put("choicecomp.reset",ResetAction.class);
		actions.put("choicecomp.clearall", ClearAllAction.class);
		actions.put("choicecomp.pingengine", PingEngineAction.class);
		actions.put("choicecomp.validaterequired",RequiredChoiceValidateAction.class);
		actions.put("choicecomp.reinit", ReInitializeAction.class);
	}
	
	/**
	 * Throws the same generic exception whether the parameter is absent or names no registered
	 * action, so callers cannot tell the two cases apart.
	 */
	public static Class getActionClass(NmCommandBean commandBean) throws Exception {
		String actionType = commandBean.getTextParameter("choicecompaction");
		if (actionType == null ) {
			throw new Exception("No Action found ....");
		}
	
		Class actionClass = actions.get(actionType);
		
		if (actionClass == null ) {
			throw new Exception("No Action found ....");
		}
		
		return actionClass;
	}
}
