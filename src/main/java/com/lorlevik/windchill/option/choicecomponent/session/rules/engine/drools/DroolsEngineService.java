/*
 * Remote contract for starting a rules engine session that loads an option set under a navigation
 * filter and already selected values, returning the resulting choice facts.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import wt.method.RemoteInterface;

@RemoteInterface
public interface DroolsEngineService {
	
	/**
	 * Declares the broad Exception, so callers must handle any checked failure.
	 */
	Collection<ChoiceFact> createNewRulesEngineSessionForLoad(OptionSet optionSet, ATONavigationFilter filter , Map<String, Set<String>> selectedValuesMap) throws Exception;

}
