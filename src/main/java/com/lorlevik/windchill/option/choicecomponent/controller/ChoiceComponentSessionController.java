/*
 * Serves the start of a choice-component rules session as JSON. processRequest sets the JSON
 * content type and a no-cache header, builds the command bean, and passes it to startSession.
 * startSession runs ChoiceComponentSessionGenerator.processAction and returns its object. If the
 * generator throws, startSession instead returns an object whose RESULT_STATUS is FAILURE, with a
 * STATUS_MESSAGE.
 */
package com.lorlevik.windchill.option.choicecomponent.controller;

import com.lorlevik.core.components.util.RequestHelper;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.ChoiceComponentSessionGenerator;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.service.OptionHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.util.WTException;

@Controller
public class ChoiceComponentSessionController {

	/**
     * Processes a request from the UI client
     * 
     * @param request request object
     * @param response response object
     * @throws Exception problem processing the request.
     */
    @RequestMapping(method = {RequestMethod.GET, RequestMethod.POST})
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The headers are set before getWriter is called, so the charset applies to the body that
		// is written.
		response.setContentType("application/json; charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");
		JSONObject results = startSession(getNmCommandBean(request, response));
		
		response.getWriter().println(results.toString());
		
	}
    
    /**
     * After initialization the bean is read back from the "commandBean" request attribute. A
     * missing attribute yields null.
     */
    NmCommandBean getNmCommandBean(HttpServletRequest request, HttpServletResponse response) throws WTException {
		RequestHelper.initializeCommandBean(request,response);
		return ((NmCommandBean)request.getAttribute("commandBean"));
	}

  
    /**
	 * Starts a session of the Session Rule Engine and returns its result
	 */
	public JSONObject startSession(NmCommandBean cmdBean) {
				
		// Starts empty so the failure branch has an object to fill when the generator throws
		// before assigning.
		JSONObject result = new JSONObject();
		
		try {

			long start = System.currentTimeMillis(); // cache start time
			
			// Process the next session
			result = new ChoiceComponentSessionGenerator(cmdBean).processAction();
			
			// The timing is recorded only when the generator returns. A throw skips it.
			OptionHelper.timer(start, "ChoiceComponent initialization completed");
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			try {
				
				result.put("RESULT_STATUS", RulesEngineResult.RulesEngineResultStatus.FAILURE);
				
				// WTException messages are localized to the request's locale. Other exceptions
				// give their own localized message, which may be null. org.json drops a null
				// value, so STATUS_MESSAGE is then left out.
				if(e instanceof WTException) {
					result.put("STATUS_MESSAGE", ((WTException) e).getLocalizedMessage(cmdBean.getLocale(), false));
				} else {
					result.put("STATUS_MESSAGE", e.getLocalizedMessage());
				}
				
			} catch (JSONException e1) {
				
				// A failure while building the failure object is only printed. The result keeps
				// whatever was put before it.
				e1.printStackTrace();
				
			} catch (WTException e1) {
				
				e1.printStackTrace();
			}
		}
		
		// Returns either the generator's object or the failure object built above.
		return result;
	}
}
