/*
 * Builds the service through its factory method and answers the load of stored selections by
 * handing the option set, navigation filter and selected values to a new
 * ChoiceComponentSessionGenerator. The service keeps no state of its own between calls.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.ChoiceComponentSessionGenerator;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import wt.services.StandardManager;
import wt.util.WTException;

/** The standard {@link DroolsEngineService}, registered with the service factory. */
public class StandardDroolsEngineService extends StandardManager implements DroolsEngineService, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers get the instance only after initialize has run on it.
	 */
	public static StandardDroolsEngineService newStandardDroolsEngineService() throws WTException {
		StandardDroolsEngineService instance = new StandardDroolsEngineService();
		instance.initialize();
		return instance;
	}

	/**
	 * Runs the rules on the stored selections in a session of its own, which it disposes of.
	 */
	@Override
	public Collection<ChoiceFact> createNewRulesEngineSessionForLoad(OptionSet optionSet, ATONavigationFilter filter,
			Map<String, Set<String>> selectedValuesMap) throws Exception {
		// Each call makes its own generator, given null, so nothing is carried over from one load
		// to the next.
		return new ChoiceComponentSessionGenerator(null).processRulesEngineSessionForLoad(optionSet, filter, selectedValuesMap);
	}
}
