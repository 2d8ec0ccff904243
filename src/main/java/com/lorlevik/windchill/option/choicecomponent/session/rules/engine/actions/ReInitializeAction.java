/*
 * Rebuilds the session's rules engine with a navigation filter assembled from the request.
 * processParameters turns the JSON config spec into rule config specs and a
 * use-default-for-unresolved flag and installs them on a filter. doAction then hands that filter
 * to reInitializeEngine.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.filter.ATONavigationFilterHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.log4j.LogR;

@ChoiceComponentActionType("choicecomp.reinit")
public class ReInitializeAction implements ChoiceComponentAction {

	private ATONavigationFilter filter = null;
	private static final Logger logger = LogR.getLogger(ReInitializeAction.class.getName());

	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception{
		// Raw list of rule config specs; it stays empty when the spec parameter is missing or
		// empty, so the filter then gets no specs.
		List rcs = new ArrayList<>();
		String specStr = (String) commandBean.getTextParameter("optionFilterConfigSpec");
		if(logger.isDebugEnabled()){
			logger.debug(" **** spec from request --> "+specStr);
		}	
		// Stays false unless the spec JSON supplies it.
		boolean useDefaultForUnresolved = false;
		if(specStr!=null && !specStr.isEmpty()){
			// Malformed JSON throws from the JSONObject constructor and aborts parameter
			// processing before any filter is touched.
			JSONObject specJson = new JSONObject(specStr);
			rcs.addAll(ATONavigationFilterHelper.getATORuleConfigSpecsFromJSON(specJson));
			useDefaultForUnresolved = ATONavigationFilterHelper.getUseDefaultForUnresolvedFromJSON(specJson);
		}

		//reuse the cached filter (or a new one), then replace its settings.
		this.filter = OptionsClientHelper.getCachedFilter(commandBean); 
		if(this.filter==null){
			this.filter = ATONavigationFilter.newATONavigationFilter();
		}
		this.filter.setUseDefaultForUnresolved(useDefaultForUnresolved);
		
		this.filter.setConfigSpecs(rcs);
	}

	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale) throws Exception {
		// The filter is null if processParameters was never called on this instance.
		return engineSession.reInitializeEngine(this.filter);
	}
	
	@Override
	public String getName() {
		return "choicecomp.reinit";
	}

}
