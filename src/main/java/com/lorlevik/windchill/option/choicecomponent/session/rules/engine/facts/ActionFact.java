/*
 * Holds one action name as a serializable fact; the name is fixed once constructed.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

import java.io.Serializable;

public class ActionFact implements Serializable  {

	private String actionName;
	
	public ActionFact(String actionName) {
	   this.actionName = actionName;
	}
	
	public String getActionName() {
		return actionName;
	}
}
