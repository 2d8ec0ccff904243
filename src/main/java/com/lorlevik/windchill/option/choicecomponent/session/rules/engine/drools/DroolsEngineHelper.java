/*
 * Static entry point to the rules engine, holding a shared service proxy and giving access to the
 * rule container.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import org.kie.api.runtime.KieContainer;

import wt.services.ServiceFactory;
import wt.util.WTException;

public class DroolsEngineHelper {

	/**
	 * Looked up once, when the class is first initialized, and shared by every caller.
	 */
	public static final DroolsEngineService service = (DroolsEngineService) ServiceFactory
			.getService(DroolsEngineService.class);

	public static KieContainer getKieContainer() throws WTException {
		return KnowledgeBaseBuilder.getKieContainer();
	}

}
